/*
 * Builds one unmodifiable list of five TaskHandler instances, in this order, when the class is
 * initialized.
 */
package app.core;

import java.util.List;

public final class ProviderRegistry {

	public static final
	List<TaskHandler> providers = List.of(
			new BasicTaskHandler()	,
			new DefaultTaskHandler()	,
					new Launcher2()					,
					new CommonTaskHandler() 					,
					new EdtLauncher()
																	);
}
