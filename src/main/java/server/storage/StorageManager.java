package server.storage;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Verwaltet die direkt auf der Festplatte stehenden Replays.
 * Logins werden im LoginManager gespeichert.
 */
public class StorageManager {
/* INSTANZ-VARIABLEN */
	private List<Storage> replayStorages = new LinkedList<Storage>();
	
/* KONSTRUKTOREN */
	public StorageManager() {
		File replayDir = new File("replay");
		// A fresh directory has no replays to load.
		if (!replayDir.exists())
			replayDir.mkdirs();
		else
			this.loadReplays(replayDir);
	}

/* METHODEN */
	private void loadReplays(File folder) {
		if (folder==null)
			return;
		// Hidden files are skipped; every other entry is treated as a replay without checking its
		// extension.
		for(File file: folder.listFiles()) {
			if (!file.isHidden())
				this.replayStorages.add(new CompressedXMLFileStorage(file));
		}
	}

	public synchronized Storage createReplayStorage(String name) {
		// The name passes through the underscore replacement of the string constructor.
		Storage storage = new CompressedXMLFileStorage<>("replay/" + name + ".swarm");
		this.replayStorages.add(storage);
		return storage;
	}
	
	public synchronized List<Storage> getReplayStorages() {
		//storage werden nicht gecloned, ihre fuellungen bei load aber
		return new LinkedList<Storage>(this.replayStorages);
	}
}
