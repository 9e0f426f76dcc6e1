// Stand-in for the wheel part of the Android-PickerView library (com.contrarywind): an item that gives
// the picker the text to show for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
