/*
 * Parcelable description of one sticker group, holding its stickers and the row-by-column grid
 * that splits them into pages. The row and column setters keep contain equal to row times column.
 * setStickers uses contain to derive num and pageSize, so row and column must be set before
 * setStickers for pageSize to match the grid. Parceling writes and reads the fields in one fixed
 * order, including the derived ones.
 */
package com.dortefen.mobile.sticker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StickerGroupModel implements Parcelable {

    private String groupId;
    private String name;
    private String icon;
    private int num;
    private String version;
    private boolean checked;
    /**
     * Stays -1 until setStickers receives a non-null list.
     */
    private int pageSize = -1;
    private int type;

    private int row = StickerConstant.DEFAULT_ROW;
    private int column = StickerConstant.DEFAULT_COLUMN;
    /**
     * Field initializers run top to bottom, so contain starts at 2 * 5 = 10.
     */
    private int contain = row * column;
    private ArrayList<StickerModel> stickers;
    /**
     * Page offset inside this group; StickerDataCalculator.getTotalPositionWithTab adds it to the
     * page counts of earlier groups.
     */
    private int index;

    public StickerGroupModel() {
    }


    public int getColumn() {
        return column;
    }

    public int getContain() {
        return contain;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIcon() {
        return icon;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getRow() {
        return row;
    }

    public ArrayList<StickerModel> getStickers() {
        return stickers;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setColumn(int column) {
        this.column = column;
        // Keeps contain in step with the grid; num and pageSize are not recomputed here.
        contain = row * column;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIndex(int position) {
        this.index = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRow(int row) {
        this.row = row;
        // Same as setColumn: contain is refreshed but pageSize keeps its earlier value.
        contain = row * column;
    }

    public void setStickers(ArrayList<StickerModel> stickers) {
        this.stickers = stickers;

        // A null list leaves num and pageSize unchanged.
        if (this.stickers != null) {
            num = stickers.size();
            // Ceiling division: 23 stickers with contain 10 gives 23 / 10 = 2 plus 1 for the
            // remainder of 3, so 3 pages, while an empty list gives 0 pages.
            pageSize = num / contain;
            if (num % contain != 0) {
                pageSize += 1;
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the Parcel constructor read for read.
        dest.writeString(this.groupId);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeInt(this.num);
        dest.writeString(this.version);
        dest.writeInt(this.index);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.type);
        dest.writeInt(this.row);
        dest.writeInt(this.column);
        dest.writeInt(this.contain);
        dest.writeTypedList(this.stickers);
    }

    /**
     * contain, num and pageSize are read back as written rather than recomputed from the grid and
     * list.
     */
    protected StickerGroupModel(Parcel in) {
        this.groupId = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.num = in.readInt();
        this.version = in.readString();
        this.index = in.readInt();
        this.checked = in.readByte() != 0;
        this.pageSize = in.readInt();
        this.type = in.readInt();
        this.row = in.readInt();
        this.column = in.readInt();
        this.contain = in.readInt();
        this.stickers = in.createTypedArrayList(StickerModel.CREATOR);
    }

    public static final Creator<StickerGroupModel> CREATOR = new Creator<StickerGroupModel>() {
        @Override
        public StickerGroupModel createFromParcel(Parcel source) {
            return new StickerGroupModel(source);
        }

        @Override
        public StickerGroupModel[] newArray(int size) {
            return new StickerGroupModel[size];
        }
    };
}
