/*
 * Inflates a form of two text fields and a submit button whose state follows edits. This fragment
 * is the TextWatcher of both fields, and its callbacks change sendButton, which is found in
 * onCreateView.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.MvpFragment

public class SendMsgFragment : MvpFragment(), TextWatcher {
    /**
     * Null until onCreateView runs; the watcher callbacks dereference it with !!.
     */
    private var sendButton: Button? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Each edit calls this and then onTextChanged, so the button ends enabled, even when the
        // edit empties a field.
        sendButton!!.setEnabled(false)
        sendButton!!.setBackgroundResource(R.drawable.drawable_unchoose)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        sendButton!!.setEnabled(true)
        sendButton!!.setBackgroundResource(R.drawable.drawable_choos_spec)
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_send_msg, container, false);

        v.findViewById<EditText>(R.id.Edit_list_no).addTextChangedListener(this)
        v.findViewById<EditText>(R.id.Edit_logistic_co).addTextChangedListener(this)

        sendButton = v.findViewById<View>(R.id.sub_logistic_info) as Button
        sendButton!!.setOnClickListener(NoOpClickListener)
        return v;
    }

    /**
     * Single shared listener with an empty body; tapping the enabled button has no effect.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }
}
