package com.renrania.android.driverApp.models;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.Locale;

/**
 * One weekly payment in the earnings list (GET api/driverpayments with
 * $select=Id,DriverId,PaymentFrom,PaymentTo,Bill/TotalAmount,Invoice/TotalAmount).
 */
public class DriverPayment {
    private String id;
    private String paymentFrom;
    private String paymentTo;
    private InvoiceDetail bill;
    private InvoiceDetail invoice;

    public String getId() {
        return id;
    }

    /**
     * The days the payment covers, for example "06 Jan - 12 Jan 2025". PaymentFrom and PaymentTo
     * are ISO date-times, of which only the date part is read.
     */
    public String getPeriod() {
        DateTimeFormatter dayMonth = DateTimeFormatter.ofPattern("dd MMM", Locale.UK);
        DateTimeFormatter dayMonthYear = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.UK);
        return LocalDate.parse(paymentFrom.substring(0, 10)).format(dayMonth) + " - "
                + LocalDate.parse(paymentTo.substring(0, 10)).format(dayMonthYear);
    }

    /**
     * What the company pays the driver (Bill/TotalAmount).
     */
    public String getBillTotal() {
        return bill == null ? InvoiceDetail.formatAmount(null) : bill.getTotalAmount();
    }

    /**
     * What the driver pays the company (Invoice/TotalAmount).
     */
    public String getInvoiceTotal() {
        return invoice == null ? InvoiceDetail.formatAmount(null) : invoice.getTotalAmount();
    }
}
