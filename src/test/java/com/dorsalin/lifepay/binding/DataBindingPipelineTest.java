/*
 * Inflates the login layout through the data-binding runtime with a plain Application and checks
 * that each generated binding field is the same view object found by its id in the inflated root.
 */
package com.dorsalin.lifepay.binding;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;

import com.dorsalin.lifepay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources and the data-binding runtime together: a layout id gives its binding with the layout's views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBindingPipelineTest {

    @Test
    public void inflateLoginLayoutBindsItsViews() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // A null parent with attach false returns a binding whose root is not attached to any
        // container.
        ActivityLoginBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_login, null, false);

        // assertSame compares identity, so a binding field holding a copy or a different view with
        // the same id fails.
        assertSame(binding.getRoot().findViewById(R.id.loginPhone), binding.loginPhone);
        assertSame(binding.getRoot().findViewById(R.id.loginPass), binding.loginPass);
        assertSame(binding.getRoot().findViewById(R.id.loginRecyclerView), binding.loginRecyclerView);
        assertSame(binding.getRoot().findViewById(R.id.loginBtn), binding.loginBtn);
    }
}
