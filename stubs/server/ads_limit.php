<?php
// Stands in for the app's server: ads_limit.php answers a user's task counts, limits and seconds
// from data.json.
$data = json_decode(file_get_contents(__DIR__ . '/data.json'), true);
$user = $data['users'][$_POST['user_id'] ?? ''] ?? null;
if ($user === null) {
    echo json_encode(['success' => 'false', 'message' => 'Unknown user']);
} else {
    echo json_encode(['success' => 'true'] + $user['tasks']);
}
