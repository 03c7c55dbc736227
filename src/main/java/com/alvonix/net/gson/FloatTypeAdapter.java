/*
 * Lenient Gson adapter for floats. JSON null, booleans and strings that NumberUtils.isFloat
 * rejects read as 0f with an error log, and any other failure also yields 0f. Values are written
 * as JSON strings.
 */
package com.alvonix.net.gson;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Gson处理类型转化
 * int > float
 */
public class FloatTypeAdapter extends TypeAdapter<Float> {

	@Override
	public void write(JsonWriter out, Float value) {
		try {
			// Writes a string such as "1.5" instead of a number; the reader accepts both forms.
			out.value((value == null ? Float.valueOf(0f) : value).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Float read(JsonReader in) {
		try {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				Log.e( "TypeAdapter", "null is not a number");
				return 0f;
			} else if (in.peek() == JsonToken.BOOLEAN) {
				Log.e( "TypeAdapter", in.nextBoolean() + " is not a number");
				return 0f;
			} else if (in.peek() == JsonToken.STRING) {
				// Parse String
				String in_str = in.nextString();
				if (NumberUtils.isFloat(in_str)) {
					return Float.parseFloat(in_str);
				} else {
					Log.e( "TypeAdapter", in_str + " is not a number");
					return 0f;
				}
			} else {
				// nextString also accepts a NUMBER token and returns its text, which Float.valueOf
				// parses; for example 3 reads as 3.0f.
				return Float.valueOf(in.nextString());
			}
		} catch (Exception e) {
			// Unexpected token types such as objects or arrays throw, and they land here as 0f.
			Log.e( "TypeAdapter", "Not a number",e);
			return 0f;
		}
	}
}
