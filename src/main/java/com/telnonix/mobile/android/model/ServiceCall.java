/*
 * Holds one service call's details as a plain serializable value object. These cover call and
 * customer identifiers, the reported fault, the assigned technician and branch, and the promise,
 * arrival and completion times. They also include travel and site time, parts, meter readings,
 * problem, cause and repair codes, and open, closed, carry-forward and chargeable flags. Fields
 * are filled either all at once through the long constructor, or one by one through setters after
 * the empty constructor, and are read back through matching getters; no accessor validates or
 * derives anything. toString prints most fields for logging, and getUri turns the object id into a
 * URI under the twoway scheme.
 */
package com.telnonix.mobile.android.model;

import android.net.Uri;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Java default serialization covers every non-transient field. The Branch, ParseUser and
 * ParseObject values held here must therefore be serializable at runtime, or writing the object
 * throws NotSerializableException.
 */
public class ServiceCall implements Serializable{

    /**
     * Identifiers and free text; nothing here checks their format, so both empty and null values
     * are accepted.
     */
    private String objectId, callNumber, debtorId, addressId, reportedBy, reportedFault,
    serialNumber, itemNumber, technicianId, hotlineNotes, purchaseOrderNumber, 
    hotline, partsUsed, partsRequested;
    
    /**
     * Any of these may be null; the no-arg constructor leaves all of them unset.
     */
    private Date promiseDate, arrivedAt, completedAt, createdAt, updatedAt;
    
    /**
     * Boxed so that an unset value stays null; unboxing that null into an int at a call site
     * throws NullPointerException.
     */
    private Integer kmTravelled, siteTime;
    
    private Branch branch;
    
    private ParseUser technician;
    
    private String problemCode;
    
    private String causeCode;
    
    private String repairCode;
    
    /**
     * Boxed Booleans have three states, and the getters return null as is. Code such as if
     * (call.getClosed()) therefore throws NullPointerException on an object whose flag was never
     * filled.
     */
    private Boolean isCarryForward, isChargeable;
    
    private ArrayList<ParseObject> preemptiveParts;
    
    /**
     * Number lets a reading be any numeric box, such as Integer, Long or Double, so callers must
     * convert with intValue or doubleValue rather than cast to one type.
     */
    private Number blackAndWhiteMeterReading, colorMeterReading;
    
    /**
     * isOpen and isClosed are stored separately and never kept in step: setting one does not
     * change the other.
     */
    private Boolean isClosed, isOpen;

	/**
	 * Positional constructor taking 33 values. Its order differs from the field declarations:
	 * createdAt and updatedAt come after isOpen, and the codes and two flags come last. Many
	 * neighbouring parameters share the type String or Date, so a swapped argument still compiles
	 * and silently lands in the wrong field.
	 */
	public ServiceCall(String objectId, ParseUser technician, Branch branch, String callNumber, String debtorId,
			String addressId, String reportedBy, String reportedFault, String serialNumber, String itemNumber,
			String technicianId, String hotlineNotes, String purchaseOrderNumber, Date promiseDate, Date arrivedAt,
			Date completedAt, Integer kmTravelled, Integer siteTime, String hotline, String partsUsed,
			String partsRequested, Number blackAndWhiteMeterReading, Number colorMeterReading, Boolean isClosed,
			Boolean isOpen, Date createdAt, Date updatedAt, ArrayList<ParseObject> preemptiveParts, String problemCode, String causeCode, String repairCode,
			Boolean isCarryForward, Boolean isChargeable) {
		super();
		this.objectId = objectId;
		this.technician = technician;
		this.branch = branch;
		this.callNumber = callNumber;
		this.debtorId = debtorId;
		this.addressId = addressId;
		this.reportedBy = reportedBy;
		this.reportedFault = reportedFault;
		this.serialNumber = serialNumber;
		this.itemNumber = itemNumber;
		this.technicianId = technicianId;
		this.hotlineNotes = hotlineNotes;
		this.purchaseOrderNumber = purchaseOrderNumber;
		this.promiseDate = promiseDate;
		this.arrivedAt = arrivedAt;
		this.completedAt = completedAt;
		this.kmTravelled = kmTravelled;
		this.siteTime = siteTime;
		this.hotline = hotline;
		this.partsUsed = partsUsed;
		this.partsRequested = partsRequested;
		this.blackAndWhiteMeterReading = blackAndWhiteMeterReading;
		this.colorMeterReading = colorMeterReading;
		this.isClosed = isClosed;
		this.isOpen = isOpen;
		this.isCarryForward = isCarryForward;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.preemptiveParts = preemptiveParts;
		this.problemCode = problemCode;
		this.causeCode = causeCode;
		this.repairCode = repairCode;
		this.isChargeable = isChargeable;
	}

	/**
	 * Leaves every field null, so callers using this form must set whatever they later read.
	 */
	public ServiceCall() {
		
	}
	

    /**
     * Accessors for the is-prefixed Boolean fields drop the prefix (getChargeable,
     * getCarryForward, getOpen, getClosed).
     */
    public Boolean getChargeable() {
		return isChargeable;
	}

	public void setChargeable(Boolean chargeable) {
		isChargeable = chargeable;
	}

	public String getProblemCode() {
		return problemCode;
	}

	public void setProblemCode(String problemCode) {
		this.problemCode = problemCode;
	}

	public String getCauseCode() {
		return causeCode;
	}

	public void setCauseCode(String causeCode) {
		this.causeCode = causeCode;
	}

	public String getRepairCode() {
		return repairCode;
	}

	public void setRepairCode(String repairCode) {
		this.repairCode = repairCode;
	}

	public Boolean getCarryForward() {
		return isCarryForward;
	}

	public void setCarryForward(Boolean carryForward) {
		isCarryForward = carryForward;
	}


	/**
	 * Returns the held list itself, so changes made through the result show up in this object.
	 */
	public ArrayList<ParseObject> getPreemptiveParts() {
		return preemptiveParts;
	}

	public void setPreemptiveParts(ArrayList<ParseObject> preemptiveParts) {
		this.preemptiveParts = preemptiveParts;
	}    
    
	public Boolean getOpen() {
		return isOpen;
	}

	public void setOpen(Boolean open) {
		isOpen = open;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Number getBlackAndWhiteMeterReading() {
		return blackAndWhiteMeterReading;
	}

	public void setBlackAndWhiteMeterReading(Number blackAndWhiteMeterReading) {
		this.blackAndWhiteMeterReading = blackAndWhiteMeterReading;
	}

	public Number getColorMeterReading() {
		return colorMeterReading;
	}

	public void setColorMeterReading(Number colorMeterReading) {
		this.colorMeterReading = colorMeterReading;
	}

	public Boolean getClosed() {
		return isClosed;
	}

	public void setClosed(Boolean closed) {
		isClosed = closed;
	}

	public ParseUser getTechnician() {
        return technician;
    }

    public void setTechnician(ParseUser technician) {
        this.technician = technician;
    }    
    
    public Branch getBranch() {
        return branch;
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getDebtorId() {
		return debtorId;
	}

	public void setDebtorId(String debtorId) {
		this.debtorId = debtorId;
	}

	public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getReportedBy() {
        return reportedBy;
    }

    public void setReportedBy(String reportedBy) {
        this.reportedBy = reportedBy;
    }

    public String getReportedFault() {
		return reportedFault;
	}

	public void setReportedFault(String reportedFault) {
		this.reportedFault = reportedFault;
	}

	public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public String getTechnicianId() {
        return technicianId;
    }

    public void setTechnicianId(String technicianId) {
        this.technicianId = technicianId;
    }
    
    public String getHotlineNotes() {
        return hotlineNotes;
    }

    public void setHotlineNotes(String hotlineNotes) {
        this.hotlineNotes = hotlineNotes;
    }
    
    public String getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	public void setPurchaseOrderNumber(String purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}    

    public Date getPromiseDate() {
		return promiseDate;
	}

	public void setPromiseDate(Date promiseDate) {
		this.promiseDate = promiseDate;
	}

	public Date getArrivedAt() {
        return arrivedAt;
    }

    public void setArrivedAt(Date arrivedAt) {
        this.arrivedAt = arrivedAt;
    }    

	public Date getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(Date completedAt) {
        this.completedAt = completedAt;
    }

    public Integer getKmTravelled() {
        return kmTravelled;
    }

    public void setKmTravelled(Integer kmTravelled) {
        this.kmTravelled = kmTravelled;
    }

    public Integer getSiteTime() {
        return siteTime;
    }

    public void setSiteTime(Integer siteTime) {
        this.siteTime = siteTime;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getPartsUsed() {
        return partsUsed;
    }

    public void setPartsUsed(String partsUsed) {
        this.partsUsed = partsUsed;
    }

    public String getPartsRequested() {
        return partsRequested;
    }

    public void setPartsRequested(String partsRequested) {
        this.partsRequested = partsRequested;
    }    
	

	/**
	 * Prints most fields for logs, but problemCode, causeCode, repairCode, isCarryForward and
	 * isChargeable are left out. technician, branch and preemptiveParts appear through their own
	 * toString, and null fields print as null.
	 */
	@Override
	public String toString() {
		return "ServiceCall{" + "objectId='" + objectId + '\'' +
				", technician=" + technician + ", branch=" + branch +
				", callNumber='" + callNumber + '\'' + ", debtorId='" + debtorId + '\'' +
				", addressId='" + addressId + '\'' + ", reportedBy='" + reportedBy + '\'' +
				", reportedFault='" + reportedFault + '\'' + ", serialNumber='" + serialNumber + '\'' +
				", itemNumber='" + itemNumber + '\'' + ", technicianId='" + technicianId + '\'' +
				", hotlineNotes='" + hotlineNotes + '\'' + ", purchaseOrderNumber='" + purchaseOrderNumber + '\'' +
				", promiseDate=" + promiseDate + ", arrivedAt=" + arrivedAt +
				", createdAt=" + createdAt + ", updatedAt=" + updatedAt +
				", completedAt=" + completedAt + ", kmTravelled=" + kmTravelled +
				", siteTime=" + siteTime + ", hotline='" + hotline + '\'' +
				", partsUsed='" + partsUsed + '\'' + ", partsRequested='" + partsRequested + '\'' +
				", blackAndWhiteMeterReading=" + blackAndWhiteMeterReading +
				", colorMeterReading=" + colorMeterReading + ", isClosed=" + isClosed + ", isOpen=" + isOpen + ", preemptiveParts=" + preemptiveParts + '}';
	}

	/**
	 * Builds a URI with scheme twoway and path servicecall/ followed by the object id, with no
	 * authority set. For objectId "abc123" the path is servicecall/abc123, while an unset id gives
	 * servicecall/null because string concatenation prints null.
	 */
	public Uri getUri() {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("twoway");
		builder.path("servicecall/"+getObjectId());

		return builder.build();

	}
    
}
