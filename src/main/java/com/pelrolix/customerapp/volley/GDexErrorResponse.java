package com.pelrolix.customerapp.volley;

import com.google.gson.annotations.SerializedName;

/**
 * <p>Error body with the keys "s" (status), "r" (data) and "e" (error).</p>
 */
public class GDexErrorResponse<T> {

	@SerializedName(value = "s")
	private String status;

	/**
	 * Parsed through the raw type, so "r" becomes Gson's generic map, list or primitive.
	 */
	@SerializedName(value = "r")
	private T data;

	@SerializedName(value = "e")
	private String error;

	public GDexErrorResponse() {

	}
	
	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return "GDexErrorResponse{" +
				"status='" + status + '\'' +
				", error='" + error + '\'' +
				", data=" + data +
				'}';
	}

}
