/*
 * An exception that carries only a message, used for an invalid URL action.
 */
package at.apa.pdfwlclient.exceptions

class InvalidUrlActionException(message: String): java.lang.Exception(message) {
}
