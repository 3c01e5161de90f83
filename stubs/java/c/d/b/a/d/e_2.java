// Stands in for the ads SDK (shrunken names): the banner, a plain view of its ad size that shows
// one solid colour once its request is loaded. No ad is served.
package c.d.b.a.d;

import android.content.Context;
import android.view.View;

public class e_2 extends View {
    private d_2 size;

    public e_2(Context context) {
        super(context);
    }

    public void setAdSize(d_2 size) {
        this.size = size;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void a(c_2 request) {
        setBackgroundColor(0xFFFFC107);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
    }
}
