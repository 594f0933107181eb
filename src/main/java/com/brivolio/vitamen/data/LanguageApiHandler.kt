/*
 * Fetches the language pack list and a single language file through the shared ApiHandler
 * services. Each response then goes through ApiResponseErrorConverter.
 */
package com.brivolio.vitamen.data

import com.brivolio.vitamen.data.models.LanguageModel
import io.reactivex.Flowable
import okhttp3.ResponseBody

class LanguageApiHandler {
    fun getLanguagePack(): Flowable<List<LanguageModel>> =
            ApiHandler.apiHandlerInstance.languageService.getLanguagePack().flatMap(ApiResponseErrorConverter())

    fun getSpecificLanguage(url: String): Flowable<ResponseBody> {
        // Appends "/" to url before getting the service for it.
        return ApiHandler.apiHandlerInstance.getSpecificLanguageService(url + "/").getLanguage()
                .flatMap(ApiResponseErrorConverter())
    }
}
