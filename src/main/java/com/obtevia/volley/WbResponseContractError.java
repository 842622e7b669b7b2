/*
 * A Volley error carrying a fixed message that reports a server response breaking the agreed
 * response contract.
 */
package com.obtevia.volley;

public class WbResponseContractError extends WbVolleyError {

    public WbResponseContractError() {
        super("Contract error. The response returned from remote server has violate its agreement.");
    }

}
