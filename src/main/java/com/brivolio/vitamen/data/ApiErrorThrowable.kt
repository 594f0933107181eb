/*
 * Wraps a ResponseCode in a Throwable so it can travel as a stream error.
 */
package com.brivolio.vitamen.data

class ApiErrorThrowable(val error: ResponseCode): Throwable()
