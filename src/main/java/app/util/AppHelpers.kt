/*
 * Rewrites ad and stream URLs and parses stream metadata strings into flat string maps, using
 * stateless static functions on a companion object. stripAdParams reshapes the c62 parameter and
 * cuts out vtoff and rnd. replaceRetryReason and incrementRetryCount rewrite "retryreason," and
 * "retry," segments, each ending at "~~" or at the end of the string. incrementRetryCount also
 * updates a caller-owned map of counts keyed by id. parseIcyMetadata reads semicolon-separated
 * key='value' entries, and parseMetadataList reads the last entry of a JSON metadata-list; both
 * fill maps that share keys such as streamTitle and streamUrl. Nothing is kept between calls, so
 * they can be called in any order.
 */
package app.util

import java.util.HashMap
import org.json.JSONObject

/**
 * The app's own string helpers: in-stream (ICY) metadata, metadata lists and ad-URL rewriting.
 */
class AppHelpers {
    companion object {
        /**
         * Returns s with its last c62 parameter cut down to the first comma part plus "," or
         * ",DEFAULTSENDTIME", and with its last vtoff and rnd parameters removed; null comes back
         * as null. Example: "?a=1&c62=x,y&vtoff=5&rnd=9&z=2" becomes
         * "?a=1&c62=x,DEFAULTSENDTIME&z=2".
         */
        @JvmStatic
        fun stripAdParams(s: String?): String? {
            var result = s
            if (s != null && s.contains("&c62=")) {
                result = s.substring(s.lastIndexOf("&c62="))
                if (result.split("&").dropLastWhile { it.isEmpty() }.size >= 3) {
                    result = result.substring(0, result.indexOf("&", result.indexOf("&") + 1))
                }
                val split = result.split(",").dropLastWhile { it.isEmpty() }
                // Exactly two comma parts, as in "&c62=x,y", become "&c62=x,DEFAULTSENDTIME". One
                // part ("&c62=x") or three or more ("&c62=x,y,z") become "&c62=x,". String.replace
                // swaps every occurrence of the segment in s, and from here on result holds the
                // whole rewritten string.
                if (split.size == 2) {
                    result = s.replace(result, split[0] + "," + "DEFAULTSENDTIME")
                } else {
                    result = s.replace(result, split[0] + ",")
                }
            }

            if (result != null && result.contains("&vtoff=")) {
                // The vtoff segment is cut from the original s, not from result, and trimmed to
                // one parameter the same way as c62. result is non-null only when s is, so s!!
                // holds here. Removing the segment with replace deletes every identical
                // occurrence.
                var toff = s!!.substring(s.lastIndexOf("&vtoff="))
                if (toff.split("&").dropLastWhile { it.isEmpty() }.size >= 3) {
                    toff = toff.substring(0, toff.indexOf("&", toff.indexOf("&") + 1))
                }
                result = result.replace(toff, "")
            }

            if (result != null && result.contains("&rnd=")) {
                // Cut the same way as vtoff; a trailing "&rnd=9" with nothing after it is taken
                // whole to the end and removed.
                var rnd = s!!.substring(s.lastIndexOf("&rnd="))
                if (rnd.split("&").dropLastWhile { it.isEmpty() }.size >= 3) {
                    rnd = rnd.substring(0, rnd.indexOf("&", rnd.indexOf("&") + 1))
                }
                result = result.replace(rnd, "")
            }

            return result
        }

        /**
         * Replaces the segment from the last "retryreason," up to the next "~~" (or to the end)
         * with "retryreason," followed by reason; a null input or one without the marker comes
         * back unchanged. Example: "a~~retryreason,timeout~~b" with reason "404" becomes
         * "a~~retryreason,404~~b".
         */
        @JvmStatic
        fun replaceRetryReason(apiAddon: String?, reason: String?): String? {
            var url = apiAddon
            if (url != null && url.contains("retryreason,")) {
                var retryReason = url.substring(url.lastIndexOf("retryreason,"))
                if (retryReason.contains("~~")) {
                    retryReason = retryReason.substring(0, retryReason.indexOf("~~"))
                }
                url = url.replace(retryReason, "retryreason,$reason")
            }
            return url
        }

        /**
         * Returns provider with its "retry,N" segment (from the last "retry," to "~~" or the end)
         * rewritten to the next count, and records a count for id in list when list is non-null.
         * With a null provider or no "retry," marker, the URL is returned unchanged and the entry
         * for id starts at 1 or goes up by one.
         */
        @JvmStatic
        fun incrementRetryCount(provider: String?, list: MutableMap<Long?, Int?>?, id: Long?): String? {
            val url = provider
            if (url == null || !url.contains("retry,")) {
                list?.let {
                    if (it[id] != null) {
                        it[id] = it[id]!! + 1
                    } else {
                        it[id] = 1
                    }
                }
                return url
            }

            var retryCount = url.substring(url.lastIndexOf("retry,"))
            if (retryCount.contains("~~")) {
                retryCount = retryCount.substring(0, retryCount.indexOf("~~"))
            }

            // A segment that doesn't split into exactly two comma parts, such as "retry," alone,
            // gives count 1. A number that Integer.parseInt can't read throws
            // NumberFormatException out of this method. Example: "x~~retry,2~~y" gives count 3 and
            // returns "x~~retry,3~~y".
            var count = 1
            val split = retryCount.split(",").dropLastWhile { it.isEmpty() }
            if (split.size == 2) {
                count = Integer.parseInt(split[1]) + 1
            }

            // On this path an existing entry for id is overwritten with the count read from the
            // URL. A missing entry starts at 1, even when the URL already carries a higher count.
            list?.let {
                if (it[id] != null) {
                    it[id] = count
                } else {
                    it[id] = 1
                }
            }

            return url.replace(retryCount, "retry,$count")
        }

        /**
         * Builds a tag map from ICY metadata shaped as key='value';key='value' and never returns
         * null: a null input gives an empty map. Any exception outside the inner guarded blocks
         * stops the loop, and the tags stored up to that point are returned.
         */
        @JvmStatic
        fun parseIcyMetadata(raw: String?): HashMap<String, String> {
            val tags = hashMapOf<String, String>()
            raw?.let {
                try {
                    // Entries are separated by a ';' that a key and its opening quote follow, so
                    // a semicolon inside a quoted value stays in that value.
                    val metaArr = raw.split(Regex(";(?=\\s*\\w+=')"))
                    for (x in metaArr.indices) {
                        if (metaArr[x].startsWith("StreamTitle='")) {
                            // Each value is the text between the entry's first and last single
                            // quote. An entry with only one quote makes substring throw, which
                            // ends parsing through the outer catch. Example: StreamTitle='Artist -
                            // Song' stores "Artist - Song".
                            val secondRawParsed: String = metaArr[x].substring(
                                metaArr[x].indexOf('\'') + 1,
                                metaArr[x].lastIndexOf('\'', metaArr[x].length - 1),
                            )

                            tags["streamTitle"] = secondRawParsed

                            try {
                                // A title starting with "adwData=" is also read as comma-separated
                                // Base64 parts, each decoded to name=value text, while streamTitle
                                // keeps the full adwData string. A decoding error is caught below,
                                // so it ends only the ad parts, and the loop goes on with the next
                                // entry.
                                if (secondRawParsed.startsWith("adwData=")) {
                                    val split =
                                        secondRawParsed.replace("adwData=", "")
                                            .split(",")
                                    for (part in split) {
                                        val dataB64 =
                                            android.util.Base64.decode(
                                                part,
                                                android.util.Base64.DEFAULT,
                                            )
                                        val secondSplit = String(
                                            dataB64,
                                            java.nio.charset.StandardCharsets.UTF_8,
                                        ).split("=").dropLastWhile { it.isEmpty() }
                                        // Only text with exactly one '=' and a non-empty value is
                                        // used. A part that decodes to "duration=30000" sets
                                        // durationMilliseconds to "30000", a ctx part sets
                                        // oblenoContext, and any other name is ignored.
                                        if (secondSplit.size == 2) {
                                            if (
                                                secondSplit[0] ==
                                                "duration"
                                            ) {
                                                tags["durationMilliseconds"] =
                                                    secondSplit[1]
                                            } else if (secondSplit[0] == "ctx") {
                                                tags["oblenoContext"] = secondSplit[1]
                                            }
                                        }
                                        // This runs for every part that decodes, matched or not,
                                        // so such a title marks the tags as a midroll insertion.
                                        tags["insertionType"] = "midroll"
                                    }
                                }
                            } catch (e_1: java.lang.Exception) {
                                e_1.message
                                e_1.printStackTrace()
                            }
                        } else if (metaArr[x].startsWith("StreamUrl='") || metaArr[x].startsWith("url='")) {
                            val strippedURL = metaArr[x].substring(
                                metaArr[x].indexOf('\'') + 1,
                                metaArr[x].lastIndexOf('\'', metaArr[x].length - 1),
                            )
                            if (strippedURL.startsWith("http")) {
                                tags["streamUrl"] = strippedURL
                                try {
                                    val split =
                                        java.net.URI(strippedURL).path.split(
                                            "/",
                                        ).dropLastWhile { it.isEmpty() }
                                    tags["eventId"] = split[split.size - 1]
                                } catch (e: java.lang.Exception) {
                                }
                            } else {
                                // Any other value is read as &-separated parameters, and the text
                                // after the first '=' of a "Time=" parameter becomes time; the
                                // last such parameter wins. Example: "Time=42&x=1" stores "42".
                                val params = strippedURL.split("&")
                                for (y in params.indices) {
                                    if (params[y].startsWith("Time=")) {
                                        val sts = String(params[y].toCharArray())
                                        tags["time"] = sts.substring(sts.indexOf('=') + 1)
                                    }
                                }
                            }
                        } else if (metaArr[x].startsWith("durationMilliseconds='")) {
                            // Entries are handled in order, so a direct durationMilliseconds or
                            // insertionType entry overwrites a value set from an earlier adwData
                            // title and is itself overwritten by a later one.
                            tags["durationMilliseconds"] =
                                metaArr[x].substring(
                                    metaArr[x].indexOf('\'') + 1,
                                    metaArr[x].lastIndexOf('\'', metaArr[x].length - 1),
                                )
                        } else if (metaArr[x].startsWith("insertionType='")) {
                            tags["insertionType"] =
                                metaArr[x].substring(
                                    metaArr[x].indexOf('\'') + 1,
                                    metaArr[x].lastIndexOf('\'', metaArr[x].length - 1),
                                )
                        } else if (metaArr[x].startsWith("metadata='")) {
                            // A metadata entry naming the context key goes to oblenoContext, and
                            // anything else is treated as bonus song metadata. A later entry for
                            // the same tag overwrites an earlier one.
                            if (metaArr[x].contains("oblenoContext")) {
                                tags["oblenoContext"] =
                                    metaArr[x].substring(
                                        metaArr[x].indexOf('\'') + 1,
                                        metaArr[x].lastIndexOf('\'', metaArr[x].length - 1),
                                    )
                            } else {
                                tags["bonusSongMetadata"] =
                                    metaArr[x].substring(
                                        metaArr[x].indexOf('\'') + 1,
                                        metaArr[x].lastIndexOf('\'', metaArr[x].length - 1),
                                    )
                            }
                        } else if (metaArr[x].startsWith("oblenoContext='")) {
                            tags["oblenoContext"] =
                                metaArr[x].substring(
                                    metaArr[x].indexOf('\'') + 1,
                                    metaArr[x].lastIndexOf('\'', metaArr[x].length - 1),
                                )
                        } else if (metaArr[x].startsWith("bonusSongMetadata='")) {
                            tags["bonusSongMetadata"] =
                                metaArr[x].substring(
                                    metaArr[x].indexOf('\'') + 1,
                                    metaArr[x].lastIndexOf('\'', metaArr[x].length - 1),
                                )
                        } else if (metaArr[x].startsWith("adId='")) {
                            tags["adId"] =
                                metaArr[x].substring(
                                    metaArr[x].indexOf('\'') + 1,
                                    metaArr[x].lastIndexOf('\'', metaArr[x].length - 1),
                                )
                        }
                    }
                } catch (ignored: java.lang.Exception) {
                }
            }
            return tags
        }

        /**
         * Reads a JSON object whose "metadata-list" array holds objects with a "metadata" string,
         * and parses only the last of them. Null input gives null. Any exception, such as invalid
         * JSON, a missing key or an empty array (index -1), also gives null rather than a partial
         * map.
         */
        @JvmStatic
        fun parseMetadataList(metadata: String?): HashMap<String, String>? {
            metadata?.let {
                try {
                    val meta = JSONObject(metadata)
                    val metadataArrayJSON = meta.getJSONArray("metadata-list")
                    val metaString =
                        metadataArrayJSON.getJSONObject(metadataArrayJSON.length() - 1)
                            .getString("metadata")
                    val metadataSplitArray = metaString.split(",").dropLastWhile { it.isEmpty() }
                    val metaMap = hashMapOf<String, String>()
                    for (x in metadataSplitArray.indices) {
                        val rawParsed =
                            metadataSplitArray[x].substring(
                                metadataSplitArray[x].indexOf('\"') + 1,
                                metadataSplitArray[x].lastIndexOf(
                                    '\"',
                                    metadataSplitArray[x].lastIndex,
                                ),
                            )
                        // Only pieces that start with url or title are kept, and a later piece
                        // with the same prefix overwrites an earlier one.
                        if (metadataSplitArray[x].startsWith("url")) {
                            metaMap["streamUrl"] = rawParsed
                        } else if (
                            metadataSplitArray[x].startsWith(
                                "title",
                            )
                        ) {
                            metaMap["streamTitle"] = rawParsed
                        }
                    }
                    return metaMap
                } catch (ex: Exception) {
                    ex.message
                    ex.printStackTrace()
                    return null
                }
            }
            return null
        }
    }
}
