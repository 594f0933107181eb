/*
 * Groups the service addresses and the request key names. The privacy and terms templates embed
 * LANGUAGE_IDENTIFIER, which their activities replace with a language code, while the profile and
 * address pages are fixed.
 */
package com.brivolio.vitamen.utils

object ServiceConstants {
    const val BASE_URL = "https://app.orders.example/api/"
    /**
     * Must match the token embedded in the privacy and terms templates exactly; otherwise replace
     * finds nothing and the token stays in the loaded address.
     */
    const val LANGUAGE_IDENTIFIER = "{feedback}"
    const val TIMEOUT = 50000L

    object Order {
        const val TRACKER = "tracker"
    }

    object Location {
        const val ADDRESS = "address"
        const val COMPONENTS = "components"
    }

    object Share {
        const val TRACKER = "tracker"
    }

    /**
     * Key names for restaurant requests; Order and Share both use the same tracker key.
     */
    object Restaurant {
        const val RESTAURANT_ID = "restaurantId"
        const val LATITUDE = "lat"
        const val LONGITUDE = "lng"
        const val BUNDLE_ID = "bundle_id"
        const val IDS = "ids"
    }

    object Profile {
        const val URL = "https://app.orders.example/ordering/user/profile?client=sampleclient&client_platform=android"
    }

    object Address {
        const val URL = "https://app.orders.example/ordering/user/address?client=sampleclient&client_platform=android"
    }

    object Privacy {
        const val URL =
            "https://app.orders.example/api/legal/?language={feedback}&type=privacy&add_header=1"
    }

    object Terms {
        const val URL =
            "https://app.orders.example/api/legal/?language={feedback}&type=eula_restaurants&add_header=1"
    }

}
