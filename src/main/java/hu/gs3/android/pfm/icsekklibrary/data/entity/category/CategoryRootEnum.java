/*
 * Fixed set of two category roots, each with a numeric id and a hex color string. The ids are
 * EXPENSE 1 and INCOME 2, which differ from the ordinals.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.category;

public enum CategoryRootEnum {

    INCOME(2, "#FFD580"),
    EXPENSE(1, "#FF8B37");

    private final int id;
    private final String colorHex;

    CategoryRootEnum(int id, String colorHex) {
        this.id = id;
        this.colorHex = colorHex;
    }

    public int getId() {
        return id;
    }

    public String getColorHex() {
        return colorHex;
    }
}
