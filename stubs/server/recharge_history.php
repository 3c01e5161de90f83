<?php
// Stands in for the app's server: recharge_history.php answers a user's payments from data.json
// when the token is the Base64 of the user id and the user's key.
$data = json_decode(file_get_contents(__DIR__ . '/data.json'), true);
$id = $_POST['userid'] ?? '';
$user = $data['users'][$id] ?? null;
if ($user === null || base64_decode($_POST['token'] ?? '') !== $id . $user['key']) {
    echo json_encode(['success' => 'false', 'msg' => 'Invalid user or token']);
} else {
    echo json_encode(['success' => 'true', 'msg' => '', 'datapayment' => $user['payments']]);
}
