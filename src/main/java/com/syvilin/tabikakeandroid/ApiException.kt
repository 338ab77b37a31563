/*
 * Exception subclass that carries only a message and no cause.
 */
package com.syvilin.tabikakeandroid

class ApiException(message: String) : Exception(message)
