/*
 * Defines XML parsing errors under one abstract base: empty input, an unexpected value for a tag,
 * or an unexpected child tag, each built with a formatted message.
 */
package com.obleno.obfuscated.xml

abstract class XmlException(message: String? = null) : Exception(message) {
    class EmptyXmlException : XmlException()
    class UnexpectedValueException(message: String) : XmlException(message) {
        constructor(unexpectedTagValue: String, tag: String) : this("Unexpected value $unexpectedTagValue for <$tag> tag")
    }
    class UnexpectedTagException(message: String) : XmlException(message) {
        constructor(unexpectedTag: String, parentTag: String) : this("Unexpected tag <$unexpectedTag> found as child of <$parentTag> tag")
    }
}
