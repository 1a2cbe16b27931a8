/*
 * Defines an unchecked exception that carries only a message string.
 */
package app.error

class AppException : RuntimeException {
    constructor(message: String) : super(message)
}
