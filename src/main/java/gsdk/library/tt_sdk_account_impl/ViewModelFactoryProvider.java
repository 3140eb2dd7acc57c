/*
 * Supplies a factory that builds a MailboxViewModel with the given repository whatever class is
 * requested; cast throws ClassCastException if any other ViewModel type is asked for.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactoryProvider {
    private ViewModelFactoryProvider() {
    }

    public static ViewModelProvider.Factory getInstance(MailboxRepository repository) {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return modelClass.cast(new MailboxViewModel(repository));
            }
        };
    }
}
