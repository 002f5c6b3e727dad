package com.renrania.android.driverApp.models;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.IsoFields;

import java.util.Locale;

/**
 * One driver payment with its Bill and Invoice expanded (GET api/driverpayments with
 * $expand=Bill,Invoice), shown on the earnings summary. Amounts are text with two decimals.
 */
public class EarningDetail {
    private String id;
    private String paymentFrom;
    private String paymentTo;
    private InvoiceDetail bill;
    private InvoiceDetail invoice;

    public String getId() {
        return id;
    }

    /**
     * The label above the week-ending date, for example "Week 2 ending".
     */
    public String getPaymentToWeek() {
        return "Week " + paymentToDate().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + " ending";
    }

    /**
     * The last day the payment covers, for example "12 Jan 2025".
     */
    public String getWeekending() {
        return paymentToDate().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.UK));
    }

    public String getReceiveFromCompany() {
        return bill().getTotalAmount();
    }

    public String getBillBookingsCommission() {
        return bill().getBookingsCommission();
    }

    public String getBonus() {
        return bill().getBonus();
    }

    public String getBillAdjustments() {
        return bill().getAdjustments();
    }

    public InvoiceDetail getInvoiceDetail() {
        return invoice();
    }

    public String getInvoiceBookingCommission() {
        return invoice().getBookingsCommission();
    }

    public String getInVoiceAdjustments() {
        return invoice().getAdjustments();
    }

    private LocalDate paymentToDate() {
        return LocalDate.parse(paymentTo.substring(0, 10));
    }

    private InvoiceDetail bill() {
        return bill == null ? new InvoiceDetail() : bill;
    }

    private InvoiceDetail invoice() {
        return invoice == null ? new InvoiceDetail() : invoice;
    }
}
