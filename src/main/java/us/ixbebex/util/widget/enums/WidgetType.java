package us.ixbebex.util.widget.enums;

/**
 * The constant names are the "type" strings of the widget JSON.
 */
public enum WidgetType {
    /**
     * Gson maps types by name, so a type not listed here reads as null.
     */
    align_last_to_bottom,
    browser,
    button,
    checkbox,
    choice_list,
    date_picker,
    date_time_picker,
    date_time_picker_popup,
    dropdown,
    edit_text,
    group,
    labeled_textbox,
    multiline_textbox,
    scroller,
    set_location_map,
    signature,
    text,
    time_picker,
    video,
    yesno,
    yesno_radio
}
