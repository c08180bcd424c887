/*
 * Stand-in for the data binding runtime, which is not served: sets an activity's layout and
 * binds it through the app's mapper.
 */
package android.databinding;

import android.app.Activity;
import android.view.ViewGroup;

public class DataBindingUtil
{
	private static final DataBinderMapper mapper = new DataBinderMapperImpl();

	@SuppressWarnings("unchecked")
	public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId)
	{
		activity.setContentView(layoutId);
		ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		// Binds child 0 only, while the library binds whatever views setContentView added.
		return (T) mapper.getDataBinder(null, content.getChildAt(0), layoutId);
	}
}
