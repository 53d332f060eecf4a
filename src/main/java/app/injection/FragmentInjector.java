/*
 * Writes a ViewHelper into a BaseFragment's public viewUtil field, replacing any earlier value.
 */
package app.injection;

import app.support.ViewHelper;

import at.apa.pdfwlclient.ui.BaseFragment;

public abstract class FragmentInjector {

    public static void setDataSource(BaseFragment dataSourceProvider, ViewHelper dataSource) {
        dataSourceProvider.viewUtil = dataSource;
    }
}
