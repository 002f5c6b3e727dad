/*
 * Holds one booking's fields and derives the text that screens display. The stop texts come from
 * positions in bookingStops: the first stop, the last stop and the stops between them. The bidding
 * texts combine Amount, AsDirected and IsAuctionBooking. The copy constructor and the Parcel pair
 * cover the same fields, in the same order for the Parcel, except the transient now flag, which
 * neither carries.
 */
package com.renrania.android.driverApp.models;

import android.databinding.BaseObservable;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A booking as the backend sends it (upcoming, history, offer and bidding lists, booking details).
 * Pickup, drop-off, via stops and the next stop all come from bookingStops, which are in travel
 * order. nextStop is the index of the stop the driver heads to next.
 */
public class Booking extends BaseObservable implements Parcelable, UpcomingAdapterItem {
    public String id;
    public String driverId;
    public String bookingStatus;
    /**
     * Null or empty means no stops; the stop getters then return null rather than throwing.
     */
    public List<BookingStop> bookingStops;
    public String JobClearDateTime;
    /**
     * Null while no price is known; getBiddingAmount, getIntegerBiddingAmount and
     * getBookingTypeText each handle that case.
     */
    public Double Amount;
    public boolean AsDirected;
    public boolean IsAuctionBooking;
    public String FlightOrigin;
    private String localId;
    private String dateTime;
    private String imageUrl;
    private String passengerName;
    private Integer pax;
    private String vehicleTypeName;
    private VehicleType vehicleType;
    private String driverNotes;
    private String flightInfoId;
    private String flightNumber;
    private FlightInfo flightInfo;
    private Client client;
    private Double estimatedDistance;
    private String paymentMethod;
    private String inVoiceCost;
    private BigDecimal totalCommissionModified;
    /**
     * Null counts as 0, the first stop.
     */
    private Integer nextStop;
    // Set by the upcoming list for the current job's rows; not part of the JSON.
    private transient boolean now;

    public Booking() {
    }

    /**
     * Copies field by field; the nested objects are shared with the source, and now is not copied,
     * so it starts false.
     */
    public Booking(Booking other) {
        id = other.id;
        driverId = other.driverId;
        bookingStatus = other.bookingStatus;
        // A new list, so adding or removing stops on the copy leaves the source's list as it was,
        // though the BookingStop objects inside are shared.
        bookingStops = other.bookingStops != null ? new ArrayList<BookingStop>(other.bookingStops) : null;
        JobClearDateTime = other.JobClearDateTime;
        Amount = other.Amount;
        AsDirected = other.AsDirected;
        IsAuctionBooking = other.IsAuctionBooking;
        FlightOrigin = other.FlightOrigin;
        localId = other.localId;
        dateTime = other.dateTime;
        imageUrl = other.imageUrl;
        passengerName = other.passengerName;
        pax = other.pax;
        vehicleTypeName = other.vehicleTypeName;
        vehicleType = other.vehicleType;
        driverNotes = other.driverNotes;
        flightInfoId = other.flightInfoId;
        flightNumber = other.flightNumber;
        flightInfo = other.flightInfo;
        client = other.client;
        estimatedDistance = other.estimatedDistance;
        paymentMethod = other.paymentMethod;
        inVoiceCost = other.inVoiceCost;
        totalCommissionModified = other.totalCommissionModified;
        nextStop = other.nextStop;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    public String getId() {
        return id;
    }

    public boolean getNow() {
        return now;
    }

    public void setNow(boolean now) {
        this.now = now;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public String getLocalId() {
        return localId;
    }

    /**
     * The pickup time as "yyyy-MM-dd HH:mm"; the backend's "yyyy-MM-ddTHH:mm:ss" is cut to that.
     */
    public String getDateTime() {
        // With a 'T' at index 10, characters 0 to 9, a space and characters 11 to 15 are kept, so
        // 19 characters become 16. A shorter string, or one without that 'T', is returned
        // unchanged.
        if (dateTime != null && dateTime.length() >= 16 && dateTime.charAt(10) == 'T') {
            return dateTime.substring(0, 10) + " " + dateTime.substring(11, 16);
        }
        return dateTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPickup() {
        if (bookingStops == null || bookingStops.isEmpty()) {
            return null;
        }
        // With a single stop, getPickup returns it while getDropOff returns null.
        return bookingStops.get(0).getStopSummary();
    }

    public String getDropOff() {
        if (bookingStops == null || bookingStops.size() < 2) {
            return null;
        }
        return bookingStops.get(bookingStops.size() - 1).getStopSummary();
    }

    /**
     * The via stops between pickup and drop-off, one per line.
     */
    public String getViaStopsText() {
        if (bookingStops == null || bookingStops.size() < 3) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        // With 4 stops, i runs over 1 and 2, so the text has two lines and no trailing newline.
        for (int i = 1; i < bookingStops.size() - 1; i++) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(bookingStops.get(i).getStopSummary());
        }
        return text.toString();
    }

    /**
     * The stop the driver heads to next: the pickup until the job moves on, null once past the last
     * stop.
     */
    public BookingStop getNextStop() {
        // With 3 stops, a nextStop of 3 or -1 is out of range and gives null; a null nextStop
        // gives the first stop.
        int index = nextStop != null ? nextStop : 0;
        if (bookingStops == null || index < 0 || index >= bookingStops.size()) {
            return null;
        }
        return bookingStops.get(index);
    }

    public String getNextStopTitle() {
        BookingStop stop = getNextStop();
        if (stop == null) {
            return null;
        }
        // A single stop is both first and last; the index 0 test comes first, so it is titled
        // "Pickup".
        int index = bookingStops.indexOf(stop);
        if (index == 0) {
            return "Pickup";
        } else if (index == bookingStops.size() - 1) {
            return "Dropoff";
        }
        return "Via";
    }

    public String getPassengerName() {
        return passengerName;
    }

    public Integer getPax() {
        return pax;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public String getDriverNotes() {
        return driverNotes;
    }

    public String getFlightInfoId() {
        return flightInfoId;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public FlightInfo getFlightInfo() {
        return flightInfo;
    }

    public Client getClient() {
        return client;
    }

    public Double getEstimatedDistance() {
        return estimatedDistance;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * The fare as text with two decimals, e.g. "24.00".
     */
    public String getInVoiceCost() {
        return inVoiceCost;
    }

    public BigDecimal getTotalCommissionModified() {
        return totalCommissionModified;
    }

    public String getFlightNumberForBidding() {
        // An explicit flight number wins over the one in flightInfo.
        if (flightNumber != null) {
            return flightNumber;
        }
        return flightInfo != null ? flightInfo.getFlightNumber() : null;
    }

    public String getVehicleNameForBidding() {
        // An explicit vehicle type name wins over the name in vehicleType.
        if (vehicleTypeName != null) {
            return vehicleTypeName;
        }
        return vehicleType != null ? vehicleType.getName() : null;
    }

    public boolean getAsDirected() {
        return AsDirected;
    }

    /**
     * Only auction bookings with a set route take a bid amount; the others take an interest.
     */
    public boolean isBiddable() {
        // For example, an auction booking that is also as-directed is not biddable.
        return IsAuctionBooking && !AsDirected;
    }

    /**
     * The amount with two decimals, or the text "null" while no amount is known.
     */
    public String getBiddingAmount() {
        if (Amount == null) {
            return "null";
        }
        // Locale.UK fixes '.' as the decimal separator whatever the device locale; 24.5 gives
        // "24.50" and 19.999 rounds to "20.00".
        return String.format(Locale.UK, "%.2f", Amount);
    }

    public int getIntegerBiddingAmount() {
        if (Amount == null) {
            return 0;
        }
        // intValue drops the fraction, so 24.99 gives 24.
        return Amount.intValue();
    }

    public String getBookingTypeText() {
        // AsDirected is checked first, so an as-directed auction booking still asks for interest
        // rather than a bid.
        if (AsDirected) {
            return "As directed booking: show your interest.";
        } else if (IsAuctionBooking) {
            return Amount == null ? "Auction booking: enter your bid." : "Auction booking: bid \u00a3" + getBiddingAmount() + " or less.";
        }
        return Amount == null ? "Fixed price booking." : "Fixed price booking: \u00a3" + getBiddingAmount() + ".";
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one must take the same
     * position in the other.
     */
    protected Booking(Parcel in) {
        id = in.readString();
        driverId = in.readString();
        bookingStatus = in.readString();
        // Pairs with writeTypedList; a null list written there comes back as null.
        bookingStops = in.createTypedArrayList(BookingStop.CREATOR);
        JobClearDateTime = in.readString();
        // readValue pairs with writeValue, so a null Double or Integer survives, which readDouble
        // would not allow.
        Amount = (Double) in.readValue(Double.class.getClassLoader());
        // Each boolean travels as one byte, and any non-zero byte reads as true.
        AsDirected = in.readByte() != 0;
        IsAuctionBooking = in.readByte() != 0;
        FlightOrigin = in.readString();
        localId = in.readString();
        dateTime = in.readString();
        imageUrl = in.readString();
        passengerName = in.readString();
        pax = (Integer) in.readValue(Integer.class.getClassLoader());
        vehicleTypeName = in.readString();
        vehicleType = in.readParcelable(VehicleType.class.getClassLoader());
        driverNotes = in.readString();
        flightInfoId = in.readString();
        flightNumber = in.readString();
        flightInfo = in.readParcelable(FlightInfo.class.getClassLoader());
        client = in.readParcelable(Client.class.getClassLoader());
        estimatedDistance = (Double) in.readValue(Double.class.getClassLoader());
        paymentMethod = in.readString();
        inVoiceCost = in.readString();
        // BigDecimal travels by Java serialization; a null value comes back as null.
        totalCommissionModified = (BigDecimal) in.readSerializable();
        nextStop = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(driverId);
        dest.writeString(bookingStatus);
        dest.writeTypedList(bookingStops);
        dest.writeString(JobClearDateTime);
        dest.writeValue(Amount);
        dest.writeByte((byte) (AsDirected ? 1 : 0));
        dest.writeByte((byte) (IsAuctionBooking ? 1 : 0));
        dest.writeString(FlightOrigin);
        dest.writeString(localId);
        dest.writeString(dateTime);
        dest.writeString(imageUrl);
        dest.writeString(passengerName);
        dest.writeValue(pax);
        dest.writeString(vehicleTypeName);
        dest.writeParcelable(vehicleType, flags);
        dest.writeString(driverNotes);
        dest.writeString(flightInfoId);
        dest.writeString(flightNumber);
        dest.writeParcelable(flightInfo, flags);
        dest.writeParcelable(client, flags);
        dest.writeValue(estimatedDistance);
        dest.writeString(paymentMethod);
        dest.writeString(inVoiceCost);
        dest.writeSerializable(totalCommissionModified);
        dest.writeValue(nextStop);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable factory that Android uses to rebuild bookings through the Parcel constructor.
     */
    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };
}
