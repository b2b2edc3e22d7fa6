// The audience SDK's event and property object under the obfuscated package that some files name.
package ej

typealias PropertyObject<P> = property.PropertyObject<P>
