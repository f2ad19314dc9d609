package valbeVo.common;

// Specified responses in case of user asked to join a selected lobby
public enum JoinLobbyResult {
	/**
	 * ClientThread parses these names with valueOf, so renaming a constant changes the accepted
	 * wire text; Created and Joined count as success.
	 */
	Created,

	Joined,

	Rejected,

	AlreadyPlaying
}
