/*
 * Shows Language items as radio-button rows with at most one row checked, and reports each row
 * click to the caller. The DiffUtil callback treats two items as the same row when their Locale
 * matches, and as unchanged when the data class equality holds. The checked row is stored only in
 * selectedPosition, which each click updates before calling onItemClick.
 */
package language

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import languagepicker.R

class LanguageAdapter(
    private var selectedPosition: Int,
    private val onItemClick: (Int) -> Unit
) : ListAdapter<Language, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Language>() {
    override fun areItemsTheSame(oldItem: Language, newItem: Language) = oldItem.languageCode == newItem.languageCode
    override fun areContentsTheSame(oldItem: Language, newItem: Language) = oldItem == newItem
}) {
    // The item_language root must be a RadioButton, because onBindViewHolder casts itemView to it.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as RadioButton
        row.text = getItem(position).name
        row.isChecked = position == selectedPosition
        row.setOnClickListener {
            // The old row is redrawn before selectedPosition changes, so it is re-bound as
            // unchecked.
            notifyItemChanged(selectedPosition)
            // Reads the holder's current position instead of the bind-time position, because the
            // listener can outlive later moves.
            selectedPosition = holder.bindingAdapterPosition
            notifyItemChanged(selectedPosition)
            onItemClick(selectedPosition)
        }
    }

    // Returns null when selectedPosition is outside the list, for example -1.
    fun getSelectedLanguage() = currentList.getOrNull(selectedPosition)
}
