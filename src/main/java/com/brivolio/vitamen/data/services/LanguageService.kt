/*
 * Declares Retrofit calls for language data: the pack list for the Android app, and a raw body.
 */
package com.brivolio.vitamen.data.services

import com.brivolio.vitamen.data.models.LanguageModel

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET

interface LanguageService {

    @GET("translation/language_pack?app=brivolio_android")
    fun getLanguagePack(): Flowable<Response<List<LanguageModel>>>

    /**
     * Requests the service's base URL itself and returns the body unparsed.
     */
    @GET(".")
    fun getLanguage(): Flowable<Response<ResponseBody>>
}
