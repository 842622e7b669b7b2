/*
 * The same fixed contract-error message, under the WbVolleyError hierarchy.
 */
package com.pelrolix.customerapp.volley;

public class WbResponseContractError extends WbVolleyError {

    public WbResponseContractError() {
        super("Contract error. The response returned from remote server has violate its agreement.");
    }

}
