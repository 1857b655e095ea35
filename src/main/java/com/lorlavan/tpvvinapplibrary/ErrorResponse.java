package com.lorlavan.tpvvinapplibrary;

/**
 * A failed or declined payment: the gateway's or the library's code and its description.
 */
public final class ErrorResponse {
    private final String code;
    private final String desc;

    /**
     * Either value may be null; a KO from PaymentModel carries the gateway's response code as
     * desc.
     */
    public ErrorResponse(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
