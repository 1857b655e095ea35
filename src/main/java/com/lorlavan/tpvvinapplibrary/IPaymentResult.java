package com.lorlavan.tpvvinapplibrary;

/**
 * Outcome of a payment, called once on the main thread.
 */
public interface IPaymentResult {
    /**
     * Exactly one of the two methods is called per payment.
     */
    void paymentResultOK(ResultResponse resultResponse);

    void paymentResultKO(ErrorResponse errorResponse);
}
