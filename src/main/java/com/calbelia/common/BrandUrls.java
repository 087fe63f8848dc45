/*
 * Public static strings shared process-wide; each starts empty and keeps whatever a loader last
 * assigned, with no synchronization or validation here.
 */
package com.calbelia.common;

/**
 * The brand's HTTP URLs, loaded from the brand-pin URL table after the server's reply.
 */
public class BrandUrls {
    public static String balanceTransferUrl = "", voucherRechargeUrl = "", paypalVerifyPaymentUrl = "", paypalClientIdUrl = "",
            packagesUrl = "", myPackagesUrl = "", subscribePackageUrl = "", balanceUrl = "", callRatesUrl = "", transactionHistoryUrl = "";
}
