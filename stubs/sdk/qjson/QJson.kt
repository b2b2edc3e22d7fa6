// The audience SDK's query-language AST under the package that some command builders name.
package qjson

typealias QJson = com.welredor.queryengine.interpreter.QJson
