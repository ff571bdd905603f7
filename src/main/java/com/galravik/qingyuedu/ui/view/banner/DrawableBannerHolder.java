/*
 * Banner page holder for local drawable resource ids: the first a creates an ImageView stretched
 * with FIT_XY, and the second sets the resource and a click toast naming the position it was
 * given.
 */
package com.galravik.qingyuedu.ui.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.c_2;

public class DrawableBannerHolder implements c_2.a_2<Integer> {
    private ImageView imageView;

    @Override
    public View a(final Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void a(Context context, final int position, Integer data) {
        // The Integer is unboxed here, so a null item throws NullPointerException.
        imageView.setImageResource(data);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), "点击了第"+position+"个", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
