/*
 * Classifies files by the text after the last dot and shows a matching type icon in an ImageView
 * through Glide. getFileSuffix extracts the suffix, and isImage and isVideo lowercase it, drop a
 * leading dot and test fixed lists. setFileTypeImgBig normalizes the suffix the same way and looks
 * it up in the static drawable table. setFileTypeImg does the same lookup, then replaces the
 * result with its own mipmap icon for the suffixes it lists. Apart from the shared table and
 * singleton, the class keeps no state.
 */
package com.dortefen.mobile.imkit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.common.utils.StringUtils;
import com.dortefen.mobile.imkit.R;

public class FileTypeImgUtil {

    /**
     * Keyed by lowercase suffixes without a dot; several suffixes share one drawable, and a
     * missing key yields null, which both icon methods treat as "use the default".
     */
    private static final ArrayMap<String, Integer> suffixToIconMap = new ArrayMap<>();

    static {
        // Filled once when the class loads and never changed afterwards.
        suffixToIconMap.put("ai", R.drawable.img_file_unknown);
        suffixToIconMap.put("sketch", R.drawable.img_file_sketch);
        suffixToIconMap.put("word", R.drawable.img_file_word);
        suffixToIconMap.put("doc", R.drawable.img_file_word);
        suffixToIconMap.put("docx", R.drawable.img_file_word);
        suffixToIconMap.put("ppt", R.drawable.img_file_ppt);
        suffixToIconMap.put("pptx", R.drawable.img_file_ppt);
        suffixToIconMap.put("pdf", R.drawable.img_file_pdf);
        suffixToIconMap.put("excel", R.drawable.img_file_excel);
        suffixToIconMap.put("xls", R.drawable.img_file_excel);
        suffixToIconMap.put("xlsx", R.drawable.img_file_excel);

        suffixToIconMap.put("mp3", R.drawable.img_file_video);
        suffixToIconMap.put("wav", R.drawable.img_file_video);
        suffixToIconMap.put("mp4", R.drawable.img_file_video);
        suffixToIconMap.put("avi", R.drawable.img_file_video);
        suffixToIconMap.put("mpg", R.drawable.img_file_video);
        suffixToIconMap.put("wmv", R.drawable.img_file_video);
        suffixToIconMap.put("mov", R.drawable.img_file_video);
        suffixToIconMap.put("flv", R.drawable.img_file_video);

        suffixToIconMap.put("zip", R.drawable.img_file_zip);
        suffixToIconMap.put("rar", R.drawable.img_file_zip);
        suffixToIconMap.put("psd", R.drawable.img_file_unknown);

        suffixToIconMap.put("jpg", R.drawable.img_file_psd);
        suffixToIconMap.put("png", R.drawable.img_file_psd);
        suffixToIconMap.put("jpeg", R.drawable.img_file_psd);
        suffixToIconMap.put("gif", R.drawable.img_file_psd);
    }

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FileTypeImgUtil instance = null;

    public static FileTypeImgUtil getInstance() {
        if (instance == null) {
            synchronized (FileTypeImgUtil.class) {
                if (instance == null) {
                    instance = new FileTypeImgUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Get file suffix (without dot)
     *
     * @param filePath file path or name
     * @return suffix, or empty string if none
     */
    public String getFileSuffix(String filePath) {
        // Null or empty input returns "" rather than null.
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }

        String suffix = "";
        int index;
        // Takes whatever follows the last dot, with no path check: "a.tar.gz" gives "gz",
        // "report." gives "", and "dir.v2/file" gives "v2/file".
        if ((index = filePath.lastIndexOf(".")) >= 0) {
            suffix = filePath.substring(index + 1, filePath.length());
        }
        return suffix;
    }

    /**
     * Judge whether the file is an image
     *
     * @param name   file name (may be url)
     * @param suffix file suffix.
     * @return true if the suffix is an image type
     */
    public boolean isImage(String name, String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            suffix = getFileSuffix(name);
        }

        if (TextUtils.isEmpty(suffix)) {
            return false;
        }
        suffix = suffix.toLowerCase();

        // Only one leading dot is removed, so ".JPG" becomes "jpg".
        if (suffix.startsWith(".")) {
            suffix = suffix.substring(1);
        }

        // "bmp" counts as an image here even though the icon table has no entry for it.
        if ("jpg".equals(suffix) || "png".equals(suffix) || "jpeg".equals(suffix) ||
                "gif".equals(suffix) || "bmp".equals(suffix)
                ) {
            return true;
        }

        return false;
    }

    /**
     * Judge whether the file is an video
     *
     * @param name   file name (may be url)
     * @param suffix file suffix.
     * @return true if the suffix is a video type
     */
    public boolean isVideo(String name, String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            suffix = getFileSuffix(name);
        }

        if (TextUtils.isEmpty(suffix)) {
            return false;
        }
        suffix = suffix.toLowerCase();

        if (suffix.startsWith(".")) {
            suffix = suffix.substring(1);
        }
        // Audio suffixes mp3 and wav are not counted as video here.
        if ("mp4".equals(suffix)
                || "avi".equals(suffix)
                || "mpg".equals(suffix) || "wmv".equals(suffix)
                || "mov".equals(suffix) || "flv".equals(suffix)) {
            return true;
        }

        return false;
    }

    /**
     * Set file type image with different suffix
     *
     * @param context     context for Glide
     * @param view        view to show on
     * @param filePath    used to get suffix if suffix is empty
     * @param fileSuffix  suffix, without dot
     */
    public void setFileTypeImg(Context context, ImageView view, String filePath, String fileSuffix) {
        // Stays as the default when there is no suffix, or the suffix is unknown to both the table
        // and the chain below.
        int resId = R.mipmap.ic_unknown;

        // A suffix is derived from the path only when none is given; a given suffix always wins.
        if (TextUtils.isEmpty(fileSuffix) && !TextUtils.isEmpty(filePath)) {
            fileSuffix = FileTypeImgUtil.getInstance().getFileSuffix(filePath);
        }

        if (!TextUtils.isEmpty(fileSuffix)) {
            String ft = fileSuffix.toLowerCase();

            if (ft.startsWith(".")) {
                ft = ft.substring(1);
            }

            // The table lookup comes first; the chain below overrides it for listed suffixes.
            // Suffixes found only in the table, such as "word", "excel", "ai" or "psd", keep the
            // table's drawable.
            resId = suffixToIconMap.get(ft) != null ? suffixToIconMap.get(ft) : resId;

            // Example: "DOCX" becomes "docx", the table gives img_file_word, then this chain
            // replaces it with ic_doc. "apk" is not in the table and ends as ic_unknown.
            if ("sketch".equals(ft)) {
                resId = R.mipmap.ic_sketch;
            } else if ("doc".equals(ft) || "docx".equals(ft)) {
                resId = R.mipmap.ic_doc;
            } else if ("ppt".equals(ft) || "pptx".equals(ft)) {
                resId = R.mipmap.ic_ppt;
            } else if ("xls".equals(ft) || "xlsx".equals(ft)) {
                resId = R.mipmap.ic_excel;
            } else if ("mp3".equals(ft) || "wav".equals(ft)) {
                resId = R.mipmap.ic_music;
            } else if ("mp4".equals(ft)
                    || "avi".equals(ft)
                    || "mpg".equals(ft) || "wmv".equals(ft)
                    || "mov".equals(ft) || "flv".equals(ft)
                    ) {
                resId = R.mipmap.ic_mov;
            } else if ("zip".equals(ft)) {
                resId = R.mipmap.ic_zip;
            } else if ("rar".equals(ft)) {
                resId = R.mipmap.ic_rar;
            } else if ("pdf".equals(ft)) {
                resId = R.mipmap.ic_pdf;
            } else if ("apk".equals(ft)) {
                resId = R.mipmap.ic_unknown;
            } else if ("jpg".equals(ft) || "png".equals(ft) || "jpeg".equals(ft) || "gif".equals(ft)
                    ) {
                resId = R.mipmap.ic_jpg;
            }
        }

        // Placeholder and error both use ic_unknown, so a failed load still shows a generic icon.
        Glide.with(context)
                .load(resId)
                .placeholder(R.mipmap.ic_unknown)
                .error(R.mipmap.ic_unknown)
                .centerCrop()
                .into(view);
    }

    /**
     * Set file type image(bigger than method {setFileTypeImg})
     *
     * @param context     context for Glide
     * @param view        view to show on
     * @param filePath    used to get suffix if suffix is empty
     * @param fileSuffix  suffix, without dot
     */
    public void setFileTypeImgBig(Context context, ImageView view, String filePath, String fileSuffix) {
        // Defaults to the unknown drawable, used when there is no suffix or the table has no
        // entry.
        int resId = R.drawable.img_file_unknown;

        if (TextUtils.isEmpty(fileSuffix) && !TextUtils.isEmpty(filePath)) {
            fileSuffix = FileTypeImgUtil.getInstance().getFileSuffix(filePath);
        }

        if (!TextUtils.isEmpty(fileSuffix)) {
            String ft = fileSuffix.toLowerCase();

            if (ft.startsWith(".")) {
                ft = ft.substring(1);
            }

            // Only the table decides here: ".PDF" becomes "pdf" and gives img_file_pdf, while
            // "txt" keeps img_file_unknown.
            resId = suffixToIconMap.get(ft) != null ? suffixToIconMap.get(ft) : resId;
        }

        Glide.with(context)
                .load(resId)
                .placeholder(R.mipmap.ic_unknown)
                .error(R.mipmap.ic_unknown)
                .centerCrop()
                .into(view);
    }

}
