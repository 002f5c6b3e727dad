/*
 * Groups three request flows, each made of a start event carrying the request, a done event
 * carrying the result, and a failed event carrying the message and status, plus one shared
 * fallback instance for each error type. The expense list is keyed by a booking id string, and the
 * expense-type list takes no request. Adding an expense sends an untyped map, and its done event
 * carries the raw OkHttp body instead of a parsed model.
 */
package com.renrania.android.driverApp.events;

import com.renrania.android.driverApp.models.Expense;
import com.renrania.android.driverApp.models.ExpenseType;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Start, done and failed events of the expense screens: the expenses of a booking, the expense
 * types and adding an expense.
 */
public class ExpenseNetworkEvents extends BaseNetworkEvent {

    /**
     * The request is the booking id.
     */
    public static class OnExpenseLoadingStart extends OnStart<String> {
        public OnExpenseLoadingStart(String bookingId) {
            super(bookingId);
        }
    }
    public static class OnExpenseLoaded extends OnDone<ArrayList<Expense>> {
        public OnExpenseLoaded(ArrayList<Expense> expenses) {
            super(expenses);
        }
    }
    public static class OnExpenseLoadingError extends OnFailed {
        public OnExpenseLoadingError(String message, int statusCode) {
            super(message, statusCode);
        }
    }
    /**
     * Fallback for the expense list with no server message; -1 is not an HTTP status.
     */
    public static final OnExpenseLoadingError EXPENSE_LOADING_ERROR = new OnExpenseLoadingError("UNHANDLED_MSG", -1);

    /**
     * The request type is Void, so the only value that can be passed is null.
     */
    public static class OnExpenseTypeLoadingStart extends OnStart<Void> {
        public OnExpenseTypeLoadingStart(Void req) {
            super(req);
        }
    }
    public static class OnExpenseTypeLoaded extends OnDone<ArrayList<ExpenseType>> {
        public OnExpenseTypeLoaded(ArrayList<ExpenseType> expenseTypes) {
            super(expenseTypes);
        }
    }
    public static class OnExpenseTypeLoadingError extends OnFailed {
        public OnExpenseTypeLoadingError(String message, int statusCode) {
            super(message, statusCode);
        }
    }
    /**
     * Fallback for the expense-type list with no server message; -1 is not an HTTP status.
     */
    public static final OnExpenseTypeLoadingError EXPENSE_TYPE_LOADING_ERROR = new OnExpenseTypeLoadingError("UNHANDLED_MSG", -1);

    /**
     * The request map holds "bookingId" (String) and "expenseObject" (Expense).
     */
    public static class OnAddExpenseStart extends OnStart<Map<Object, Object>> {
        /**
         * Keys and values are typed Object, so a wrong key or value type only shows up when the
         * map is read.
         */
        public OnAddExpenseStart(Map<Object, Object> request) {
            super(request);
        }
    }
    /**
     * The body is passed on unparsed; an OkHttp ResponseBody can be read only once and holds its
     * connection until it is closed.
     */
    public static class OnAddExpenseDone extends OnDone<ResponseBody> {
        public OnAddExpenseDone(ResponseBody body) {
            super(body);
        }
    }
    public static class OnAddExpenseError extends OnFailed {
        public OnAddExpenseError(String message, int statusCode) {
            super(message, statusCode);
        }
    }
    /**
     * Empty message, so the add-expense screen shows its own retry text.
     */
    public static final OnAddExpenseError ON_ADD_EXPENSE_ERROR = new OnAddExpenseError("", -1);
}
