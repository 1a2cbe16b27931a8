/*
 * Text header for a swipe-to-refresh layout that changes its label as the layout reports pull,
 * refresh, completion and reset. Each callback only sets text; onRelease does nothing.
 */
package com.hx.hxcloud.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

public class RefreshHeaderView  extends androidx.appcompat.widget.AppCompatTextView implements SwipeTrigger,SwipeRefreshTrigger{

	public RefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMove(int scrollDistance, boolean canRefresh, boolean pullDown) {
		
		// Before refreshing starts, the label flips to the release prompt once the pull reaches
		// the header's own height. For example, with a 120 px header, a distance of 120 shows the
		// release text and 119 shows the pull text.
		if (!canRefresh) {
			if (scrollDistance >= this.getHeight()) {
				this.setText("---松开获取数据---");
			} else {
				this.setText("---下拉刷新---");
			}
		} else {

			this.setText("刷新数据");

		}
	}

	@Override
	public void onRelease() {
		
	}

	@Override
	public void onReset() {
		this.setText("");
	}

	@Override
	public void onComplete() {
		this.setText("完成");
		
	}

	@Override
	public void onPrepare() {
		this.setText("");
		
	}

	@Override
	public void onRefresh() {
		this.setText("正在获取数据....");
		
	}

}
