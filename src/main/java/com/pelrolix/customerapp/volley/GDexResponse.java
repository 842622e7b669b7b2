package com.pelrolix.customerapp.volley;

import com.google.gson.annotations.SerializedName;

/**
 * <p>Response wrapper with the keys "s" (status), "r" (data) and "e" (error).</p>
 */
public class GDexResponse<T> {

	@SerializedName(value = "s")
	private String status;
	@SerializedName(value = "e")
	private String error;
	/**
	 * Gson fills this from the type given to the request; a missing "r" key leaves it null.
	 */
	@SerializedName(value = "r")
	private T data;

	public T getData() {
		return data;
	}

	public String getError() {
		return error;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The server's message text, the "e" value (same as getError()).
	 */
	public String getMessage() {
		return error;
	}

	@Override
	public String toString() {
		return "GDexResponse{" +
				"status='" + status + '\'' +
				", error='" + error + '\'' +
				", data=" + data +
				'}';
	}

}
