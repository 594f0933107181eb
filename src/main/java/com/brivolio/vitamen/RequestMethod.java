/*
 * Lists the four HTTP request methods as constants.
 */
package com.brivolio.vitamen;

public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE
}
