// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// the helpers that join the emoticon sets, the panel and the text fields.
package sj.keyboard.utils;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.bean.EmojiBean;
import sj.keyboard.bean.EmoticonEntity;
import sj.keyboard.filter.XhsFilter;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.widget.EmojiDisplay;
import sj.keyboard.widget.EmoticonsEditText;

public class SimpleCommonUtils {
    private static final String TAG = "SimpleCommonUtils";

    /** Makes the field show the emoticon tags typed or inserted into it as images. */
    public static void initEmoticonsEditText(final EmoticonsEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                XhsFilter.spannableFilter(editText.getContext(), s, s,
                        EmoticonsKeyboardUtils.getFontHeight(editText), null);
            }
        });
    }

    /** Inserts a tapped emoticon's text at the cursor; the delete key deletes before it. */
    public static EmoticonClickListener getCommonEmoticonClickListener(final EditText editText) {
        return new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDel) {
                if (isDel) {
                    delClick(editText);
                    return;
                }
                // A big picture is no text, so this listener has nothing to insert for it.
                if (o == null || actionType == Constants.EMOTICON_CLICK_BIGIMAGE) {
                    return;
                }
                String content = null;
                if (o instanceof EmojiBean) {
                    content = ((EmojiBean) o).emoji;
                } else if (o instanceof EmoticonEntity) {
                    content = ((EmoticonEntity) o).getContent();
                }
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                int index = Math.max(0, editText.getSelectionStart());
                editText.getText().insert(index, content);
            }
        };
    }

    public static void addXhsPageSetEntity(PageSetAdapter pageSetAdapter, String[] emoticons, String iconUri,
                                           Context context, EmoticonClickListener listener) {
        List<EmoticonEntity> entities = new ArrayList<EmoticonEntity>();
        for (String entry : emoticons) {
            int comma = entry.indexOf(',');
            entities.add(new EmoticonEntity(ImageBase.Scheme.ASSETS.toUri(entry.substring(0, comma)),
                    entry.substring(comma + 1)));
        }
        pageSetAdapter.add(new PageSetAdapter.PageSet(iconUri, entities, listener, false));
    }

    /**
     * Adds a set of big pictures from the zip of that name in the assets, unpacked once into the
     * app's files. Without the zip no set is added.
     */
    public static void addWechatPageSetEntity(PageSetAdapter pageSetAdapter, Context context,
                                              EmoticonClickListener listener, String name, String zipName) {
        File dir = new File(context.getFilesDir(), "emoticons/" + name);
        try {
            if (!dir.isDirectory()) {
                unzip(context.getAssets().open(zipName), dir);
            }
        } catch (IOException e) {
            Log.w(TAG, "no emoticon set " + zipName + ": " + e.getMessage());
            return;
        }
        String[] files = dir.list();
        if (files == null || files.length == 0) {
            return;
        }
        Arrays.sort(files);
        List<EmoticonEntity> entities = new ArrayList<EmoticonEntity>();
        for (String file : files) {
            String lower = file.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".jpg")) {
                entities.add(new EmoticonEntity(ImageBase.Scheme.FILE.toUri(new File(dir, file).getPath()),
                        name + "/" + file));
            }
        }
        if (!entities.isEmpty()) {
            pageSetAdapter.add(new PageSetAdapter.PageSet(entities.get(0).getIconUri(), entities, listener, true));
        }
    }

    private static void unzip(InputStream zip, File dir) throws IOException {
        File tmp = new File(dir.getPath() + ".tmp");
        tmp.mkdirs();
        ZipInputStream in = new ZipInputStream(zip);
        try {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the file names are kept, so no entry can point outside the folder.
                File out = new File(tmp, new File(entry.getName()).getName());
                OutputStream os = new FileOutputStream(out);
                try {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
        if (!tmp.renameTo(dir)) {
            throw new IOException("cannot create " + dir);
        }
    }

    /** Deletes the selection, else the emoticon tag or the one character before the cursor. */
    public static void delClick(EditText editText) {
        // The library's delClick sends a delete key event to the field; this stub edits the text
        // itself, removing the selection, a whole known emoticon tag or a surrogate pair before
        // the cursor in one step.
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            start = end = text.length();
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (start == 0) {
            return;
        }
        int from = start - 1;
        if (text.charAt(from) == ']') {
            int open = TextUtils.lastIndexOf(text, '[', from);
            if (open >= 0 && XhsFilter.emoticons().containsKey(text.subSequence(open, start).toString())) {
                from = open;
            }
        } else if (from > 0 && Character.isLowSurrogate(text.charAt(from))
                && Character.isHighSurrogate(text.charAt(from - 1))) {
            from--;
        }
        text.delete(from, start);
    }

    /** Sets content on the text view with its emoticon tags shown as images. */
    public static void spannableEmoticonFilter(TextView textView, String content) {
        if (content == null) {
            textView.setText(null);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(content);
        int size = EmoticonsKeyboardUtils.getFontHeight(textView);
        EmojiDisplay.spannableFilter(textView.getContext(), text, content, size);
        XhsFilter.spannableFilter(textView.getContext(), text, content, size, null);
        textView.setText(text);
    }
}
