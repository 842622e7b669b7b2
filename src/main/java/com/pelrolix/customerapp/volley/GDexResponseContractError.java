/*
 * Fixed-message VolleyError subtype for responses that break the expected contract.
 */
package com.pelrolix.customerapp.volley;

public class GDexResponseContractError extends GDexVolleyError {

    public GDexResponseContractError() {
        super("Contract error. The response returned from remote server has violate its agreement.");
    }

}
