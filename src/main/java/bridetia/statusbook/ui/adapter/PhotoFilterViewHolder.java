/*
 * Minimal RecyclerView holder that binds any ButterKnife-annotated fields to the row view, though
 * it declares none itself.
 */
package bridetia.statusbook.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

class PhotoFilterViewHolder extends RecyclerView.ViewHolder {

        public PhotoFilterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);

        }
    }
