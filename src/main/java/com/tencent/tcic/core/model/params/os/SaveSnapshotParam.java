/*
 * Carries one slice of a snapshot that has been split into pieces. It holds the snapshot id and
 * name, this slice's data string and index, and the total slice count, total size and slice size.
 * The class has no logic, and its ints default to 0.
 */
package com.tencent.tcic.core.model.params.os;

/**
 * 截屏数据
 */
public class SaveSnapshotParam {
    /**
     * 截屏id
     */
    private String snapId;
    /**
     * 截屏名字
     */

    private String snapName;
    /**
     * 截屏数据
     */
    private String sliceData;

    private int totalSlices;
    private int totalSize;
    /**
     * The index and totals are stored exactly as given, and nothing here checks sliceIndex against
     * totalSlices.
     */
    private int sliceIndex;
    //分包大小
    private int sliceSize;

    public String getSliceData() {
        return sliceData;
    }

    public void setSnapId(String snapId) {
        this.snapId = snapId;
    }

    public String getSnapId() {
        return snapId;
    }

    public void setSnapName(String snapName) {
        this.snapName = snapName;
    }

    public String getSnapName() {
        return snapName;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getTotalSlices() {
        return totalSlices;
    }

    @Override
    public String toString() {
        // toString includes the full sliceData, so logging this object writes out the whole slice
        // payload.
        return "SaveSnapshotParam{" +
                "snapId='" + snapId + '\'' +
                ", snapName='" + snapName + '\'' +
                ", sliceData='" + sliceData + '\'' +
                ", totalSlices=" + totalSlices +
                ", totalSize=" + totalSize +
                ", sliceIndex=" + sliceIndex +
                ", sliceSize=" + sliceSize +
                '}';
    }

    public void setSliceData(String sliceData) {
        this.sliceData = sliceData;
    }

    public int getSliceIndex() {
        return sliceIndex;
    }

    public void setTotalSlices(int totalSlices) {
        this.totalSlices = totalSlices;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setSliceIndex(int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }

    public void setSliceSize(int sliceSize) {
        this.sliceSize = sliceSize;
    }

    public int getSliceSize() {
        return sliceSize;
    }
}
