/*
 * Lenient Gson adapter for doubles. JSON null, booleans and strings that NumberUtils.isFloat
 * rejects become 0 with an error log instead of failing the parse. Strings it accepts are parsed
 * as numbers, and null is written out as 0.
 */
package com.alvonix.net.gson;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Gson处理类型转化
 * int > double
 */
public class DoubleTypeAdapter extends TypeAdapter<Double> {

	@Override
	public void write(JsonWriter out, Double value) {
		try {
			// Null is written as the number 0, so reading it back gives 0 rather than null.
			out.value(value == null ? Double.valueOf(0) : value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Double read(JsonReader in) {
		try {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				Log.e( "TypeAdapter", "null is not a number");
				return 0d;
			} else if (in.peek() == JsonToken.BOOLEAN) {
				Log.e( "TypeAdapter", in.nextBoolean() + " is not a number");
				return 0d;
			} else if (in.peek() == JsonToken.STRING) {
				// Parse String
				String in_str = in.nextString();
				if (NumberUtils.isFloat(in_str)) {
					return Double.parseDouble(in_str);
				} else {
					Log.e( "TypeAdapter", in_str + " is not a number");
					return 0d;
				}
			} else {
				// Double or Float
				Double db = in.nextDouble();
				// nextDouble returns a primitive, so db is never null here; a token that is not a
				// number throws and ends in the catch, giving 0.
				return db == null ? 0 : db;
			}
		} catch (NumberFormatException e) {
			Log.e( "TypeAdapter", e.getMessage(), e);
		} catch (Exception e) {
			Log.e( "TypeAdapter", e.getMessage(), e);
		}
		// Reached only after an exception, which is logged before 0 is returned.
		return 0d;
	}
}
