/*
 * Wraps the orhanobut Logger in companion helpers that drop every message unless debug is true.
 * Turning debug on registers an Android adapter with a pretty format and the shared tag; the v, d,
 * w, e and json helpers then forward to Logger.
 */
package com.alvonix.library.tool.logger

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

/**
 * logger 工具类
 */
class LogUtils private constructor(){

    companion object{
        val tag:String = "logcat"

        var debug:Boolean = false
            set(value) {
                field = value
                // Setting false leaves any adapter registered; output stops only because each
                // helper checks debug.
                if ( value ){
                    val format = PrettyFormatStrategy.newBuilder()
                            .showThreadInfo(true) //是否显示线程信息的boolean变量
                            .methodCount(0)   //显示的方法行数
                            .methodOffset(7)
                            .tag(tag)   //每个日志的自定义全局标签
                            .build()
                    Logger.addLogAdapter(AndroidLogAdapter(format))
                }
            }

        fun v(message: String,tag:String = this.tag){
            if (debug) Logger.t(tag).v(message)
        }

        fun d(message: String){
            if (debug) Logger.t("debug").d(message)
        }

        fun w(message: String){
            if (debug) Logger.w(message)
        }

        /**
         * A one-argument v call resolves here, not to the tagged overload, because Kotlin prefers
         * the candidate without defaulted parameters.
         */
        fun v(message: String){
            if (debug) Logger.v(message)
        }

        fun e(message: String,tag: String = this.tag){
            if (debug) Logger.t(tag).e(message)
        }

        /**
         * 需要打印的 json 数据
         */
        fun json(message: String,tag: String = this.tag){
            if (debug) Logger.t(tag).json(message)
        }
    }

    init {
        // Any construction attempt throws, so only the companion is usable.
        throw IllegalStateException("you can't instantiate me!")
    }
}
