package android.support.transition;

public final class R
{
public static final class id
{
    public static final int action_container = 0x7f09003d;
    public static final int action_divider = 0x7f09003f;
    public static final int action_image = 0x7f090040;
    public static final int action_text = 0x7f090046;
    public static final int actions = 0x7f090047;
    public static final int async = 0x7f090093;
    public static final int blocking = 0x7f0900b5;
    public static final int chronometer = 0x7f0900fd;
    public static final int forever = 0x7f090208;
    public static final int ghost_view = 0x7f09020f;
    public static final int icon = 0x7f09023c;
    public static final int icon_group = 0x7f09023d;
    public static final int info = 0x7f090247;
    public static final int italic = 0x7f090251;
    public static final int line1 = 0x7f0902b0;
    public static final int line3 = 0x7f0902b1;
    public static final int normal = 0x7f09034d;
    public static final int notification_background = 0x7f090351;
    public static final int notification_main_column = 0x7f090352;
    public static final int notification_main_column_container = 0x7f090353;
    public static final int parent_matrix = 0x7f0903bf;
    public static final int right_icon = 0x7f090497;
    public static final int right_side = 0x7f090499;
    public static final int save_image_matrix = 0x7f0904b5;
    public static final int save_non_transition_alpha;
    public static final int save_scale_type = 0x7f0904b7;
    public static final int tag_transition_group = 0x7f09054f;
    public static final int text = 0x7f090554;
    public static final int text2 = 0x7f090555;
    public static final int time = 0x7f09055b;
    public static final int title = 0x7f090560;
    public static final int transition_current_scene;
    public static final int transition_layout_save;
    public static final int transition_position = 0x7f090578;
    public static final int transition_scene_layoutid_cache = 0x7f090579;
    public static final int transition_transform = 0x7f09057a;
    
    static {
        transition_current_scene = 2131297654;
        transition_layout_save = 2131297655;
        save_non_transition_alpha = 2131297462;
    }
}
}
