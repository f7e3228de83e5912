package net.valrevel.multichat.client;

/**
 * ARGB color constants used across the Multichat UI.
 */
public final class Colors {
    /**
     * Holds only constants, so the private constructor keeps the class from being instantiated.
     */
    private Colors() {}

    // ── Panel / surface backgrounds ──
    public static final int OVERLAY_DARK         = 0x88_000000; // darkest overlay (screen tints)
    public static final int OVERLAY              = 0x55_000000; // standard overlay (screen dimming)
    public static final int OVERLAY_LIGHT        = 0x44_000000; // very faint overlay

    /**
     * Context menus draw with this near-opaque fill (alpha 0xDD, about 87%) so that chat text
     * behind the menu does not show through the item labels.
     */
    public static final int MENU_BG              = 0xDD_111111; // context menus
    public static final int PANEL_BG             = 0x88_111111; // panel background
    /**
     * Alpha 0xF0 is about 94%, which leaves the modal almost solid.
     */
    public static final int MODAL_BG             = 0xF0_141414; // modal dialogs (high opacity)
    public static final int NOTE_EDIT_BG         = 0xAA_111111; // note editor panel

    // ── Borders & lines ──
    public static final int BORDER               = 0xFF66_6666; // generic medium border
    public static final int BORDER_DARK          = 0xFF44_4444; // dark/subtle border
    public static final int BORDER_DARKEST       = 0xFF33_3333; // very dark border
    public static final int BORDER_DEEPER        = 0xFF4A_4A4A; // deep border
    public static final int BORDER_DIM           = 0x88_666666; // dimmed border variant
    /**
     * The alpha byte is zero, so drawing this value as it stands would be fully transparent. A
     * caller has to OR in an alpha byte first.
     */
    public static final int TEXT_LINK = 0x0055_FFFF; // link text (cyan, RGB only)
    public static final int TEXT_WHITE           = 0xFFFF_FFFF; // white text
    public static final int TEXT_LIGHT           = 0xFFEE_EEEE; // near-white text
    public static final int TEXT_STATUS          = 0xFFDE_DEDE; // secondary light text
    public static final int TEXT_LIGHT_GRAY      = 0xFFCC_CCCC; // light gray text
    /**
     * SCROLLBAR_THUMB_DRAG aliases this value, so changing it also recolors the dragged scrollbar
     * thumb.
     */
    public static final int TEXT_SCROLLBAR_DRAG  = 0xFFDD_DDDD; // scrollbar drag thumb

    // ── Text variants ──
    public static final int TEXT_DIMMED          = 0xFFAA_AAAA; // dimmed / deselected tab text
    public static final int TEXT_GRAY            = 0xFF88_8888; // generic gray
    public static final int TEXT_MID_GRAY        = 0xFF77_7777; // mid-gray
    public static final int TEXT_DARK_GRAY       = 0xFF66_6666; // dark gray (dimmed content)
    public static final int TEXT_DISABLED        = 0xFF55_5555; // disabled UI elements
    public static final int TEXT_INACTIVE        = 0xFF99_9999; // inactive/unselected tab text

    // ── Accent / highlight ──
    public static final int GOLD                 = 0xFFFF_CC44; // gold accent
    public static final int BLUE                 = 0xFFAA_DDFF; // light blue accent
    public static final int TEAL                 = 0xFFAA_FFCC; // teal accent

    // ── Tab type text colors (for unselected/inactive tabs) ──
    public static final int TAB_ALL_TEXT         = 0xFFAA_DDFF; // "All" tab text (blue-ish)
    public static final int TAB_SEARCH_TEXT      = 0xFFAA_FFDD; // search tab text (teal-white)
    public static final int TAB_API_TEXT         = 0xFFFF_CC88; // API tab text (warm orange)
    public static final int TAB_NOTES_TEXT       = 0xFFFF_EE88; // notes tab text (pale yellow)

    // ── Tab type backgrounds (translucent tinted bg) ──
    public static final int TAB_FILTERED_BG      = 0x55FF_FFFF; // white tint (filtered tabs)
    public static final int TAB_SEARCH_BG        = 0x4400_FFAA; // teal tint (search tabs)
    public static final int TAB_API_BG           = 0x44FF_9900; // orange tint (API tabs)
    public static final int TAB_NOTES_BG         = 0x44FF_DD55; // yellow tint (notes tabs)
    public static final int TAB_DEFAULT_BG       = 0x44AA_AAFF; // generic periwinkle tint

    // ── Tab active state ──
    public static final int TAB_ACTIVE_BG        = 0x88FF_DD00; // gold active bg
    public static final int TAB_ACTIVE_BG_HOVER  = 0x66FF_DD44; // active bg hover
    public static final int TAB_ACTIVE_BG_DIM    = 0x33AA_8800; // dim non-focused active bg
    public static final int TAB_ACTIVE_BORDER    = 0xFFFF_DD00; // gold active border
    public static final int TAB_ACTIVE_BORDER_DIM = 0x66DD_AA00; // dim gold border
    public static final int TAB_ACTIVE_TEXT      = 0xFFFF_EE00; // gold active text
    public static final int TAB_ACTIVE_TEXT_DIM  = 0xFFBB_AA44; // dim gold text

    // ── Tab type borders ──
    public static final int TAB_FILTERED_BORDER  = 0x88AA_AAAA; // gray
    public static final int TAB_SEARCH_BORDER    = 0x8800_CC88; // teal
    public static final int TAB_API_BORDER       = 0x88CC_6600; // orange
    public static final int TAB_NOTES_BORDER     = 0x88DD_AA00; // gold
    /**
     * This has the same value as PANEL_ROW_0_BORDER, and TAB_DEFAULT_BG has the same value as
     * PANEL_ROW_0_BG.
     */
    public static final int TAB_DEFAULT_BORDER   = 0x8866_88CC; // default filtered border
    public static final int TAB_HOVER            = 0x44FF_FFFF; // white hover
    public static final int TAB_DEFAULT_HOVER    = 0x4466_AAFF; // default hover bg

    // ── Tab bar extra elements ──
    public static final int TAB_BAR_NO_COLOR_ACTIVE   = 0xBB88_8888; // no-color tab when active (gray)
    public static final int TAB_BAR_NO_COLOR_INACTIVE = 0x8844_4444; // no-color tab when inactive
    public static final int TAB_BAR_ARROW_TEXT   = 0xFFCC_CCCC; // scroll arrow text (panel bar)

    // ── Highlight colors (RGB only — alpha is computed by animation) ──
    public static final int HIGHLIGHT_SEARCH_RGB = 0x00FF_AA00;
    public static final int HIGHLIGHT_NEW_RGB    = 0x0055_CC55;
    public static final int HIGHLIGHT_FLASH_RGB  = 0x00CC_CCCC;

    // ── Selection ──
    public static final int SELECTION            = 0x7744_AAFF; // text selection highlight

    // ── Row backgrounds ──
    public static final int ROW_EDITING          = 0x55FF_CC44; // row being edited (gold tint)
    public static final int ROW_SELECTED         = 0x55FF_FF44; // row selected (yellow tint)
    /**
     * 0x66 / 0xFF is 102 / 255, which is 0.4 alpha.
     */
    public static final int ROW_SELECTED_GOLD    = 0x66FF_CC44; // selected row (gold tint, 0.4 alpha)
    public static final int ROW_SWAP_SEL         = 0x5533_66FF; // swap selection
    public static final int ROW_SWAP_HOVER       = 0x3300_FFAA; // swap hover drop-target

    public static final int ROW_HOVER            = 0x22FF_FFFF; // row hover
    public static final int ROW_HOVER_STRONG     = 0x44FF_FFFF; // stronger row hover
    public static final int TEXT_GOLD_DIM        = 0xFFAA_8822; // secondary gold label

    // ── Scroll-bar colors ──
    public static final int SCROLLBAR_TRACK      = 0x44FF_FFFF; // scroll-bar track
    public static final int SCROLLBAR_TRACK_DIM  = 0x33FF_FFFF; // dimmed scroll-bar track
    public static final int SCROLLBAR_THUMB      = 0xBBAA_AAAA; // scroll-bar thumb
    /**
     * This aliases TEXT_SCROLLBAR_DRAG instead of holding its own literal.
     */
    public static final int SCROLLBAR_THUMB_DRAG = TEXT_SCROLLBAR_DRAG; // scroll-bar thumb while dragging

    // ── Button colors ──
    public static final int BTN_HOVER            = 0xAA88_8888; // default btn hover
    public static final int BTN_NORMAL           = 0x6655_5555; // default btn bg
    public static final int BTN_DISABLED         = 0x3333_3333; // disabled btn bg
    public static final int BTN_BORDER           = 0x8866_6666; // default btn border
    public static final int BTN_SWAP_PENDING     = 0xAA44_55FF; // swap btn pending
    public static final int BTN_EDIT_HOVER       = 0xAAFF_CC44; // edit btn hover
    public static final int BTN_EDIT_BG          = 0x44FF_CC44; // edit btn bg
    public static final int BTN_EDIT_BORDER      = 0x88FF_CC44; // edit btn border
    public static final int BTN_DELETE_INSTANT_HOVER = 0xAAFF_3333; // delete instant hover
    public static final int BTN_DELETE_INSTANT_BG    = 0x44FF_3333; // delete instant bg
    public static final int BTN_DELETE_WARN_HOVER    = 0xAAFF_8800; // delete warn hover
    public static final int BTN_DELETE_WARN_BG       = 0x4488_4400; // delete warn bg
    public static final int BTN_DELETE_INSTANT_BORDER = 0x88FF_5555; // delete instant border
    public static final int BTN_DELETE_WARN_BORDER    = 0x88FF_AA00; // delete warn border
    public static final int BTN_DELETE_INSTANT_TEXT = 0xFFFF_8888; // delete-instant text
    public static final int BTN_DELETE_WARN_TEXT    = 0xFFFF_AA44; // delete-warn text
    // General remove button
    public static final int BTN_REMOVE_INSTANT_HOVER = 0xAAFF_4444; // remove-button hover
    public static final int BTN_REMOVE_INSTANT_BG    = 0x6688_2222; // remove-button bg
    public static final int BTN_REMOVE_WARN_BG       = 0x6655_2200; // remove-button destructive bg

    // ── Dialog accents ──
    public static final int DIALOG_CONFIRM_ACCENT = 0xFF44_77AA; // blue accent (confirm dialogs)
    public static final int DIALOG_DELETE_ACCENT = 0xFFAA_2222; // destructive dialog border/accent

    // ── Panel ──
    public static final int PANEL_NORMAL_LABEL   = 0xFFCC_CCCC; // normal panel label text

    /**
     * Alpha 0x11 is about 7% opacity, and PANEL_TAB_LOCKED_FILL reuses this value.
     */
    public static final int PANEL_FILL_FAINT      = 0x11FF_FFFF;  // faint white tint
    public static final int PANEL_DRAG_HEADER     = 0x66FF_AA00;  // drag handle bar

    // Grid
    public static final int GRID_LINE = 0x0DFF_FFFF;            // subtle grid lines

    public static final int PANEL_PRIMARY_TINT = 0x5544_6699; // primary panel tint
    public static final int PANEL_SECONDARY_TINT = 0x55FF_8800;  // secondary panel tint

    /**
     * Alpha 0x1A is 26 / 255, about 10%, while the matching border below is fully opaque.
     */
    public static final int PANEL_LOCKED_FILL    = 0x1A44_88FF;  // locked panel fill (ARGB)
    public static final int PANEL_LOCKED_BORDER  = 0xFF44_88FF;  // locked panel border (opaque)
    public static final int PANEL_LOCKED_TEXT    = 0xFF88_AAFF;  // locked panel label text
    public static final int PANEL_LOCKED_SUBTITLE = 0x8844_88FF; // locked panel subtitle

    public static final int PANEL_UNFOCUSED_LINE     = 0xFF44_FF88; // unfocused panel line
    public static final int PANEL_UNFOCUSED_LINE_DIM = 0x8844_FF88; // dimmed unfocused panel line

    public static final int PANEL_DRAG_FILL      = 0x33FF_AA00; // panel fill while dragging
    public static final int PANEL_DRAG_BORDER    = 0xFFFF_AA00; // panel border while dragging

    // Panel anchor
    public static final int PANEL_ANCHOR_TEXT    = 0x88FF_FFFF; // anchor label text
    public static final int PANEL_RESIZE_ACTIVE  = 0xCCFF_AA00; // resize handle while resizing
    public static final int PANEL_RESIZE_HOVER   = 0xAAFF_FFFF; // resize handle hover

    // Per-row panel background/border pairs.
    public static final int PANEL_ROW_0_BG      = 0x44AA_AAFF; // periwinkle
    public static final int PANEL_ROW_1_BG      = 0x44BB_88FF; // lavender
    public static final int PANEL_ROW_2_BG      = 0x4488_FFAA; // green

    public static final int PANEL_ROW_0_BORDER   = 0x8866_88CC; // blue
    public static final int PANEL_ROW_1_BORDER   = 0x8888_6699; // mauve
    public static final int PANEL_ROW_2_BORDER   = 0x8855_AA77; // green

    // ── Status indicators ──
    public static final int STATUS_ENABLED = 0xFF55_FF55;
    public static final int STATUS_DISABLED = 0xFFFF_5555;
    // WL = whitelist, BL = blacklist.
    public static final int WL_ACTIVE            = 0xFF88_FF88; // whitelist indicator (active)
    public static final int BL_ACTIVE            = 0xFFFF_8888; // blacklist indicator (active)
    public static final int FLAGS_COLOR          = 0xFF99_99CC; // flags display

    public static final int TABS_BTN_HOVER       = 0xAA33_6688; // overflow tabs button hover
    public static final int TABS_BTN_BG          = 0x6622_4466; // overflow tabs button bg (dark blue)
    public static final int TABS_BTN_BORDER      = 0x8844_6688; // overflow tabs button border

    // ── Panel tab bar ──
    // Toggle button styling for the ON state of boolean toggles.
    public static final int TOGGLE_ON_HOVER      = 0xCC55_AA55; // green hover (boolean toggle ON)
    public static final int TOGGLE_ON_BG         = 0xAA33_7733; // dark green bg (boolean toggle ON)
    // Gray hover for toggles in the OFF state.
    public static final int TOGGLE_OFF_HOVER     = 0xCC55_5555;
    // Panel tab-bar fill tints by enabled/disabled/locked state.
    public static final int PANEL_TAB_ENABLED_FILL = 0x4455_FF88; // green tint (enabled)
    public static final int PANEL_TAB_DISABLED_FILL = 0x22FF_FFFF; // dim white
    /**
     * This aliases PANEL_FILL_FAINT, so locked tabs share the faint panel fill.
     */
    public static final int PANEL_TAB_LOCKED_FILL   = PANEL_FILL_FAINT;
    public static final int PANEL_TAB_ENABLED_BORDER = 0x8833_BB66; // green border
    public static final int PANEL_TAB_DISABLED_BORDER = 0x4488_8888; // gray border
    public static final int PANEL_TAB_LOCKED_BORDER  = 0x2266_6666; // faint gray border
    public static final int PANEL_TAB_LOCKED_LABEL   = 0x55AA_AAAA; // dim gray locked text
    public static final int PANEL_TAB_LOCK_ICON      = 0xFF88_4444; // dull red lock icon
    public static final int PANEL_TAB_ON_TOGGLE_TEXT = 0xFFAA_FFAA; // light green "ON" text

    // ── Chat tab bar ──
    // Context-tab indicator colors.
    public static final int CTX_ACTIVE_BG_HOVER  = 0xCCFF_AA00; // orange hover (context tab hover)
    public static final int CTX_ACTIVE_BG        = 0xAABB_7700; // dark orange (context tab active)
    public static final int CTX_INACTIVE_BG_HOVER = 0xAA55_6677; // gray-blue hover
    public static final int CTX_INACTIVE_BG      = 0x6633_4455; // translucent gray-blue
    public static final int CTX_ACTIVE_TEXT      = 0xFFFF_CC00; // gold active-tab text

    // ── Formatting buttons ──
    public static final int FMT_BTN_R            = 0xFFAA_AAAA; // "R" format button
    public static final int FMT_BTN_B            = 0xFFFF_FFFF; // bold format button
    public static final int FMT_BTN_I            = 0xFFCC_CCFF; // italic format button
    public static final int FMT_BTN_HOVER        = 0xAA55_5555; // btn hover
    /**
     * 0x44 / 0xFF is 68 / 255, about 0.27 alpha.
     */
    public static final int FMT_BTN_BG           = 0x4433_3333; // btn bg (0.27 alpha)
    public static final int FMT_BTN_BORDER       = 0xFF44_4444; // btn border

    // ── Color swatches ──
    public static final int[] SWATCH_COLORS = {
            0xFF00_0000, 0xFF00_00AA, 0xFF00_AA00, 0xFF00_AAAA,
            0xFFAA_0000, 0xFFAA_00AA, 0xFFFF_AA00, 0xFFAA_AAAA,
            0xFF55_5555, 0xFF55_55FF, 0xFF55_FF55, 0xFF55_FFFF,
            0xFFFF_5555, 0xFFFF_55FF, 0xFFFF_FF55, 0xFFFF_FFFF,
    };
}
