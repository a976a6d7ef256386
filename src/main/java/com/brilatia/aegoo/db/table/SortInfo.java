/*
 * Holds one sort_info row that pairs a sort key with its sort values string, both required by the
 * table, and carries the same two strings across Parcels. ORMLite uses the empty constructor and,
 * because of useGetSet, the getters and setters.
 */
package com.brilatia.aegoo.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sort_info")
public class SortInfo implements Parcelable {
    @DatabaseField(columnName = "sort_key", canBeNull = false, useGetSet = true)
    private String sortKey;
    
    @DatabaseField(columnName = "sort_values", canBeNull = false, useGetSet = true)
    private String sortValues;
    
    public SortInfo() {
    }
    
    public SortInfo(String sortKey, String sortValues) {
        this.sortKey = sortKey;
        this.sortValues = sortValues;
    }
    
    /**
     * Reads sortKey and then sortValues, matching the order writeToParcel writes them; swapping
     * either side swaps the two fields.
     */
    public SortInfo(Parcel in) {
        sortKey = in.readString();
        sortValues = in.readString();
    }
    
    public String getSortKey() {
        return sortKey;
    }
    
    public String getSortValues() {
        return sortValues;
    }
    
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
    
    public void setSortValues(String sortValues) {
        this.sortValues = sortValues;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sortKey);
        dest.writeString(sortValues);
    }
    
    public static final Creator<SortInfo> CREATOR = new Creator<SortInfo>() {
        @Override
        public SortInfo createFromParcel(Parcel in) {
            return new SortInfo(in);
        }
        
        @Override
        public SortInfo[] newArray(int size) {
            return new SortInfo[size];
        }
    };
}
