/*
 * Identifies an object by a customer id and a local id, joined into a global id of the form
 * customer::local. Equality and hashing use only the global id, so two instances with the same
 * global text match whatever their other fields hold. Instances pass between Android components as
 * Parcelables, written and read as three strings in a fixed order.
 */
package dk.melnetix.lib.infoobject.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoGalleryId implements Parcelable {
	
	public static final Parcelable.Creator<InfoGalleryId> CREATOR = new Parcelable.Creator<InfoGalleryId>() {
	    public InfoGalleryId createFromParcel(Parcel in) {
	        return new InfoGalleryId(in);
	    }
	
	    public InfoGalleryId[] newArray(int size) {
	        return new InfoGalleryId[size];
	    }
	};
	
	private String mLocalId;
	private String mCustomerId;
	private String mGlobalId;
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads local, customer and global id in the same order writeToParcel writes them.
	 */
	public InfoGalleryId(Parcel in){
		this.mLocalId = in.readString();
		this.mCustomerId = in.readString();
		this.mGlobalId = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getLocalId());
		dest.writeString(this.getCustomerId());
		dest.writeString(this.getGlobalId());
	}
	
	@Override
	public boolean equals(Object otherId) {
		
		if (!(otherId instanceof InfoGalleryId))
        {
            return false;
        }
        else
        {
            InfoGalleryId other = (InfoGalleryId)otherId;
            // Compares only global ids; for example an id built from "A::1" equals one built from
            // customer "A" and local "1", since both hold global id "A::1".
            return this.getGlobalId().equals(other.getGlobalId());
        }
	}
	
	@Override
	public int hashCode() {
		// Hashes the same field that equals compares, so equal ids land in the same hash bucket.
		return this.mGlobalId.hashCode();
	}
	
	public InfoGalleryId(String customerId, String localId){
		this.mLocalId = localId == null ? "" : localId; 
		this.mCustomerId = customerId == null ? "" : customerId;
		this.mGlobalId = customerId + "::" + localId;
	}
	
	/// <summary>
	/// Initialize a new instance based on a string
	/// </summary>
	/// <param name="globalId">Global id in the format &lt;CustomerId&gt;::&lt;LocalId&gt;</param>
	public InfoGalleryId(String globalId){
		this.mGlobalId = globalId;
		// Splits on the separator: "A::1" gives customer "A" and local "1"; text without "::"
		// yields one element, and reading ids[1] then throws ArrayIndexOutOfBoundsException.
		String[] ids = globalId.split("::");
		this.mCustomerId = ids[0];
		this.mLocalId = ids[1];
	}
	
	/// <summary>
	/// Gets the LocalId
	/// </summary>
	public String getLocalId(){ return this.mLocalId; }
	
	/// <summary>
	/// Gets the CustomerId
	/// </summary>
	public String getCustomerId(){ return this.mCustomerId; }
	
	/// <summary>
	/// Gets the global id
	/// </summary>
	public String getGlobalId(){ return this.mGlobalId; }
	
}
