/*
 * Draws the "Espacios" card inside a lazy list item. The card has a header whose action opens the
 * group dialog for a new group, followed by an empty-list message or one row per group. A row can
 * select its group through the view model, open the dialog with that group for editing, or mark it
 * as pending deletion. Apart from selection, these actions only write to MutableState holders that
 * the caller owns and passes in.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ManageScreenItemContent(
    private val state: UiState,
    private val editingGroupState: MutableState<GroupRecord?>,
    private val showGroupDialogState: MutableState<Boolean>,
    private val viewModel: MainViewModel,
    private val pendingGroupDeletionState: MutableState<GroupRecord?>
) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
                    BrandCard(title = "Espacios") {
                        // Clearing the edited group before showing the dialog marks it as a create
                        // rather than an edit.
                        ActionHeader(
                            "Espacios",
                            onAction = {
                                editingGroupState.value = null
                                showGroupDialogState.value = true
                            }
                        )

                        if (state.groups.isEmpty()) {
                            Text("No hay espacios todavia.", color = TextMuted)
                        } else {
                            // Each row is marked selected when its group id equals
                            // state.selectedGroupId, and its subtitle shows the base currency.
                            state.groups.forEach { group ->
                                SelectorRow(
                                    title = group.name,
                                    subtitle = group.baseCurrency,
                                    selected = state.selectedGroupId == group.id,
                                    onSelect = { viewModel.selectGroup(group.id) },
                                    onEdit = {
                                        editingGroupState.value = group
                                        showGroupDialogState.value = true
                                    },
                                    onDelete = { pendingGroupDeletionState.value = group }
                                )
                                // Dividers go only between rows: three groups give two dividers,
                                // and a single group gives none.
                                if (group != state.groups.last()) {
                                    Divider(modifier = Modifier.padding(vertical = 10.dp), color = Line)
                                }
                            }
                        }
                    }
    }

}
