/*
 * Robolectric tests that check the generated R class against the resources the application
 * actually loads: each constant's package, type and name, and then the string text, colour values,
 * drawables, layouts, theme window flags and styleable attributes. All tests share the application
 * context and its Resources. window() turns a theme's four window flags into a digit string, so
 * that one assertion can check a whole theme.
 */
package com.fenvolor.qy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyConstantResolvesToItsOwnResource() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            // Styleable fields are int arrays and attribute indexes, not resource ids, so getInt
            // would fail on them or return an index.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals("com.fenvolor.qy", res.getResourcePackageName(id));
                // Resource names with dots become field names with underscores. For example, the
                // style QSGame.Theme.FullScreen is the field QSGame_Theme_FullScreen, and the
                // replace makes both sides match.
                assertEquals(type.getSimpleName() + "/" + field.getName(),
                        res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_'));
            }
        }
    }

    @Test
    public void stringsGiveTheirText() throws Exception {
        for (Field field : R.string.class.getFields()) {
            // The field name is the failure message, so an empty string is reported by name.
            assertFalse(field.getName(), context.getString(field.getInt(null)).isEmpty());
        }
        assertEquals("登录", context.getString(R.string.qs_login));
        // The argument is substituted into the string's format placeholder.
        assertEquals("欢迎回来，玩家", context.getString(R.string.qs_welcome_back, "玩家"));
        // The label the package manager reports for the application must equal app_name.
        assertEquals(context.getString(R.string.app_name),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }

    @Test
    public void colorsGiveTheirValues() {
        // Values are ARGB, and the transparent colour is all zero, including alpha.
        assertEquals(0xff666666, res.getColor(R.color.qs_gray_6, null));
        assertEquals(0xffd2d2d2, res.getColor(R.color.qs_gray_d2, null));
        assertEquals(0x00000000, res.getColor(R.color.qs_transparent, null));
        assertEquals(0xffffffff, res.getColor(R.color.qs_white, null));
    }

    @Test
    public void drawablesAndLauncherIconLoad() throws Exception {
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), context.getDrawable(field.getInt(null)));
        }
        assertNotNull(context.getDrawable(R.mipmap.ic_launcher));
    }

    @Test
    public void layoutsInflate() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Field field : R.layout.class.getFields()) {
            // The FrameLayout parent lets the root's layout params be built, while attachToRoot
            // false keeps the view from being added to it.
            assertNotNull(field.getName(), inflater.inflate(field.getInt(null), new FrameLayout(context), false));
        }
    }

    // in ascending id order, as obtainStyledAttributes wants them
    private static final int[] WINDOW = {android.R.attr.windowNoTitle, android.R.attr.windowIsFloating,
            android.R.attr.windowIsTranslucent, android.R.attr.windowFullscreen};

    /** The theme's WINDOW flags, each as 1 or 0. */
    private String window(int theme) {
        TypedArray flags = new ContextThemeWrapper(context, theme).obtainStyledAttributes(WINDOW);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < WINDOW.length; i++) {
            // Digits follow WINDOW's order, so "1001" means windowNoTitle and windowFullscreen are
            // set while the other two are not.
            out.append(flags.getBoolean(i, false) ? 1 : 0);
        }
        return out.toString();
    }

    @Test
    public void themesApply() {
        assertEquals("1001", window(R.style.QSGame_Theme_FullScreen));
        assertEquals("1011", window(R.style.QSGame_Theme_Translucent_FullScreen));
        // Both dialog themes must have no title and be floating, but be neither translucent nor
        // fullscreen.
        assertEquals("1100", window(R.style.QSGame_Dialog));
        assertEquals("1100", window(R.style.QSGame_AgeTips_Dialog));
    }

    @Test
    public void styleablesReadTheirAttributes() {
        // References in the attribute set are resolved when obtainStyledAttributes reads them, so
        // the same set serves both styleables.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.delSrc, "@drawable/qs_delete")
                .addAttribute(R.attr.dotColor, "@color/qs_gray_d2")
                .build();
        TypedArray line = context.obtainStyledAttributes(attrs, R.styleable.DottedLine);
        assertEquals(0xffd2d2d2, line.getColor(R.styleable.DottedLine_dotColor, 0));
        TypedArray edit = context.obtainStyledAttributes(attrs, R.styleable.ETWithDelete);
        // getResourceId returns the referenced drawable's id without loading it.
        assertEquals(R.drawable.qs_delete, edit.getResourceId(R.styleable.ETWithDelete_delSrc, 0));
    }
}
