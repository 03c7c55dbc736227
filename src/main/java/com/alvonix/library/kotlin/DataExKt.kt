/*
 * String helpers that trim one character from either end or split by a regex into a mutable list.
 */
package com.alvonix.library.kotlin

/**
 * On an empty string the end index becomes -1, so substring throws.
 */
fun String.subLastOne():String{
    return substring(0,length-1)
}

fun String.subFirstOne():String{
    return substring(1,length)
}

fun String.toSplitList(regex:String): ArrayList<String> {
    val list = arrayListOf<String>()
    if (isEmpty()) return list
    val strList = split(regex.toRegex())
    // drop trailing empty entries
    val last = strList.indexOfLast { it.isNotEmpty() }
    // For "a,b,," split on "," the pieces are a, b, "", "" and the last non-empty index is 1, so
    // the result is [a, b].
    list.addAll(if(last >= 0) strList.subList(0,last+1) else listOf())
    return list
}
