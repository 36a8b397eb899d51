/*
 * A single bookkeeping record (ids, time in epoch milliseconds, flow type, class, item name,
 * remark, amount) that can be passed between components as a Parcelable. A separate running total,
 * grown by addTotal, is kept beside the amount and is not written to the parcel. Amount and total
 * text both go through AmountUtils.formatAmount.
 */
package com.dalneno.bookkeeping_1.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalneno.bookkeeping_1.util.AmountUtils;

import java.util.Date;

public class BillingInfo implements Parcelable {

    public static final int TYPE_STATS = 99;
    public static final int TYPE_AD = 98;
    public long id;

    /**
     * 所有者Id
     */
    public Integer userId = 0;

    /**
     * 账本ID
     */
    public Integer bookId = 0;

    /**
     * 记账时间
     */
    public long happenTime;

    /**
     * 流水类型
     */
    public int type;

    /**
     * 分类ID
     */
    public int classId;

    /**
     * 流水记录项目名称
     */
    public String itemName;

    /**
     * 流水记录项目金额
     */
    private float amount = 0.0f;

    public String remark;

    private float total = 0.0f;


    public BillingInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving a field means changing
     * both.
     */
    protected BillingInfo(Parcel in) {
        id = in.readLong();
        userId = in.readInt();
        bookId = in.readInt();
        happenTime = in.readLong();
        type = in.readInt();
        classId = in.readInt();
        itemName = in.readString();
        remark = in.readString();
        amount = in.readFloat();
    }

    public String getTotalText() {
        return AmountUtils.formatAmount(total);
    }

    /**
     * Accumulates, e.g. 0 + 12.5 + 7.5 gives 20, which getTotalText then formats.
     */
    public void addTotal(float value) {
        this.total += value;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * Adds to the current amount, whereas setAmount replaces it.
     */
    public void addAmount(float value) {
        this.amount += value;
    }

    public String getAmountText() {
        return AmountUtils.formatAmount(amount);
    }

    public static final Creator<BillingInfo> CREATOR = new Creator<BillingInfo>() {
        @Override
        public BillingInfo createFromParcel(Parcel in) {
            return new BillingInfo(in);
        }

        @Override
        public BillingInfo[] newArray(int size) {
            return new BillingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeInt(userId);
        parcel.writeInt(bookId);
        parcel.writeLong(happenTime);
        parcel.writeInt(type);
        parcel.writeInt(classId);
        parcel.writeString(itemName);
        parcel.writeString(remark);

        parcel.writeFloat(amount);
    }

    @Override
    public String toString() {
        java.util.Date date = new java.util.Date(happenTime);
        // %f prints six decimals, e.g. an amount of 12.5 shows as 12.500000; remark and total are
        // left out.
        return String.format("id:%s; userId:%s; bookId:%s; happenTime:%s: type:%s; classId:%s; itemName:%s; itemAmount:%f", id, userId, bookId, date.toLocaleString(), type, classId, itemName, amount);
    }
}
