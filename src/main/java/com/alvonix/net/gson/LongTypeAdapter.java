package com.alvonix.net.gson;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Gson处理类型转化
 * int > long
 */
public class LongTypeAdapter extends TypeAdapter<Long> {

	@Override
	public void write(JsonWriter out, Long value) {
		try {
			out.value(value == null ? Long.valueOf(0L) : value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Long read(JsonReader in) {
		try {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				Log.e( "TypeAdapter", "null is not a number");
				return 0L;
			} else if (in.peek() == JsonToken.BOOLEAN) {
				Log.e( "TypeAdapter", in.nextBoolean() + " is not a number");
				return 0L;
			} else if (in.peek() == JsonToken.STRING) {
				// Parse String
				String in_str = in.nextString();
				// Quoted values must pass isInt; "3.5" logs and yields 0.
				if(NumberUtils.isInt(in_str)) {
					return Long.parseLong(in_str);
				} else {
					Log.e( "TypeAdapter", in_str + " is not a int number");
					return 0L;
				}
			} else {
				// nextLong throws on fractional numbers like 1.5, which then yields 0 through the
				// catch.
				return in.nextLong();
			}
		} catch (Exception e) {
			Log.e( "TypeAdapter", "Not a number",e);
			return 0L;
		}
	}
}
